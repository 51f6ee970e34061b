// Stand-in sign-in screen for FirebaseUI Auth's phone sign-in (no such class in the library): a
// phone number field and a "Sign in" button. Signing in makes the uid "uid" + the number's digits;
// backing out returns RESULT_CANCELED with no data.
package com.firebase.ui.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.firebase.auth.FirebaseAuth;

public class StubSignInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText phone = new EditText(this);
        phone.setContentDescription("phone");
        phone.setInputType(InputType.TYPE_CLASS_PHONE);
        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(v -> {
            String digits = phone.getText().toString().replaceAll("[^0-9]", "");
            if (digits.isEmpty()) return;
            FirebaseAuth.getInstance().stubSignIn("uid" + digits);
            setResult(RESULT_OK, new Intent().putExtra(IdpResponse.EXTRA, -1));
            finish();
        });
        layout.addView(phone);
        layout.addView(signIn);
        setContentView(layout);
    }
}
