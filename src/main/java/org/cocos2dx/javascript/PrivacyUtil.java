/*
 * Keeps a persisted flag recording that the user accepted the privacy policy, and shows a blocking
 * dialog asking for that acceptance. needAgreePolicy and agreePolicy read and write the same
 * preference file and key. showPolicyDialog reports the user's choice through CompleteCallback and
 * leaves storing the consent to the caller.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.jzzc.lxy.ks.R;

/**
 * 隐私政策监听协议
 */
public class PrivacyUtil {

    /**
     * Receives true with a null error on acceptance, or false with an error text when the user
     * chooses to leave.
     */
    public interface CompleteCallback {
        void onComplete(boolean success, String err);
    }


    public static void agreePolicy(Activity activity) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("lxy_adtrack_pref", Context.MODE_PRIVATE).edit();
        editor.putBoolean("argee_policy", true);
        // apply updates the in-memory preferences at once and writes to disk asynchronously, so
        // needAgreePolicy sees the flag immediately in this process.
        editor.apply();
    }


    public static boolean needAgreePolicy(Activity activity) {
        SharedPreferences pref = activity.getSharedPreferences("lxy_adtrack_pref", Context.MODE_PRIVATE);
        // The default is false, so a fresh install needs consent until agreePolicy has run.
        boolean agreed = pref.getBoolean("argee_policy", false);
        return !agreed;
    }


    public static void showPolicyDialog(final Activity activity, final String policyUrl, final CompleteCallback cb) {
        //加载布局管理器
        View view = View.inflate(activity, R.layout.policy_dialog_layout, null);
        final AlertDialog dialog = new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                .setView(view)
                .setTitle(R.string.yinsi_title)
                .create();

        // Both policy links open the same URL in an external viewer through ACTION_VIEW.
        view.findViewById(R.id.YinSi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(policyUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            }
        });
        view.findViewById(R.id.YongHu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(policyUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            }
        });

        view.findViewById(R.id.but_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before the dialog is cancelled, so the caller may start
                // another activity while the dialog is still showing.
                if (cb != null) {
                    cb.onComplete(true, null);
                }
                dialog.cancel();
            }
        });

        view.findViewById(R.id.but_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb != null) {
                    cb.onComplete(false, "用户退出");
                }
                dialog.cancel();
            }
        });

        // Back presses and outside touches cannot dismiss the dialog, so only the two buttons
        // close it, and each close goes through the callback when one is given.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        //弹出对话框显示
        dialog.show();
    }
}
