/*
 * Gates the launch of AppActivity behind a one-time privacy-policy consent. onCreate asks
 * PrivacyUtil whether consent is already stored. If it is not, onCreate shows the policy dialog;
 * acceptance records consent and then starts AppActivity, while refusal ends the process.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class EntryActivity extends Activity {

    private static  String TAG="EntryActivity";

    private void onPolicyCallback() {
        Intent intent = new Intent(this, AppActivity.class);
        // NEW_TASK together with CLEAR_TASK starts AppActivity in a fresh task and removes this
        // entry activity from it, so Back does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (PrivacyUtil.needAgreePolicy(this)) {
            PrivacyUtil.showPolicyDialog(this, "https://www.policy-site.example/privacy_policy", new PrivacyUtil.CompleteCallback() {
                @Override
                public void onComplete(boolean success, String err) {
                    if (success) {
                        Log.d(TAG, "onComplete: agreePolicy");
                        PrivacyUtil.agreePolicy(EntryActivity.this);
                        onPolicyCallback();
                    } else {
                        System.exit(0);
                    }
                }
            });
        } else {
            onPolicyCallback();
        }
    }
}
