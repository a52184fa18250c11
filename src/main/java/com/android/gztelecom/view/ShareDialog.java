/*
 * Bottom-anchored share sheet that offers a title, text, image and link to several share targets
 * through ShareManager, or copies the link to the clipboard. The constructor builds the whole UI
 * and wires every button to onClick. Each share press first tells the caller's ShareCallback which
 * target was picked, then starts the share, and every press dismisses the sheet. Share outcomes
 * come back through InnerCallback, which relays one outcome to the caller and then drops the
 * caller's callback. The host activity must forward its onActivityResult to the static
 * onActivityResult here.
 */
package com.android.gztelecom.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.android.base.ui.ToastHelper;
import com.android.gztelecom.R;
import com.umeng.socialize.UMShareAPI;
import com.youku.libumeng.ShareManager;
import com.youku.libumeng.THIRD_TYPE;
import com.youku.libumeng.share.ShareCallback;

public class ShareDialog extends Dialog implements
        View.OnClickListener{

    private ProgressDialog mProgressdiDialog;
    private Activity mActivity;
    /**
     * Share content is handed unchanged to ShareManager; sH5Url is also the text put on the
     * clipboard.
     */
    private String sTitle;
    private String sInfo;
    private String sImgUrl;
    private String sH5Url;
    public static final int MSG_FINISH = 1;
    /**
     * Caller's listener, which may be null. It is told the chosen target on each share press and
     * the outcome of the share.
     */
    private ShareCallback sCallback;

    /**
     * Builds the sheet, shows it at once and returns it so the caller can dismiss it later.
     */
    public static ShareDialog show(Activity activity, String title, String Info, String imgUrl ,
                                   String h5Url,ShareCallback callback){
        final ShareDialog shareDialog = new ShareDialog(activity, title, Info,
                imgUrl, h5Url,callback);


        shareDialog.show();
        return shareDialog;
    }

    public static void onResume() {
    }

    public ShareDialog(Activity activity, String title, String info, String imgUrl ,
                       final String h5Url, ShareCallback callback) {
        super(activity, R.style.dialog_activity);
        sTitle = title;
        sInfo = info;
        sImgUrl = imgUrl;
        sH5Url = h5Url;
        sCallback = callback;
        mActivity = activity;

        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(R.layout.webview_share_dialog);

        findViewById(R.id.close_share_dialog).setOnClickListener(this);
        findViewById(R.id.ucenter_share_qq).setOnClickListener(this);
        findViewById(R.id.ucenter_share_qqzone).setOnClickListener(this);
        findViewById(R.id.ucenter_share_wx).setOnClickListener(this);
        findViewById(R.id.ucenter_share_wxq).setOnClickListener(this);
        findViewById(R.id.ucenter_share_sina).setOnClickListener(this);
        findViewById(R.id.ucenter_share_copy).setOnClickListener(this);
        // Runs only when the dialog is cancelled, for example by the back key. The close and share
        // buttons call dismiss(), which does not run this listener.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (sCallback != null) {
                    sCallback.onCancel();
                }
            }
        });


        // Stretches the window to the full width while its height follows the layout.
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().setLayout(layoutParams.width, layoutParams.height);
    }


    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.close_share_dialog) {
            dismiss();
        } else if (v.getId() == R.id.ucenter_share_qq) {
            if (sCallback != null) {
                sCallback.onShare(THIRD_TYPE.QQ);
            }
            // Shares only if the target app is installed; otherwise a toast is shown, though
            // onShare has already been reported.
            if (ShareManager.getInstance().checkTypeExist(mActivity,THIRD_TYPE.QQ))
                ShareManager.getInstance().shareType(mActivity, sTitle, sInfo, sImgUrl, sH5Url, THIRD_TYPE.QQ
                        , new InnerCallback(this));
            else
                ToastHelper.showCenterTips(mActivity, "您没有安装QQ");
        } else if (v.getId() == R.id.ucenter_share_qqzone) {
            if (sCallback != null) {
                sCallback.onShare(THIRD_TYPE.QZONE);
            }
            // The QZONE share is gated on the QQ app being installed.
            if (ShareManager.getInstance().checkTypeExist(mActivity,THIRD_TYPE.QQ))
                ShareManager.getInstance().shareType(mActivity, sTitle, sInfo, sImgUrl, sH5Url, THIRD_TYPE.QZONE, new InnerCallback(this));
            else
                ToastHelper.showCenterTips(mActivity, "您没有安装QQ");
        } else if (v.getId() == R.id.ucenter_share_wx) {
            if (sCallback != null) {
                sCallback.onShare(THIRD_TYPE.WEIXIN);
            }
            if (ShareManager.getInstance().checkTypeExist(mActivity,THIRD_TYPE.WEIXIN))
                ShareManager.getInstance().shareType(mActivity, sTitle, sInfo, sImgUrl, sH5Url, THIRD_TYPE.WEIXIN, new InnerCallback(this));
            else
                ToastHelper.showCenterTips(mActivity, "您没有安装微信");
        } else if (v.getId() == R.id.ucenter_share_wxq) {
            if (sCallback != null) {
                sCallback.onShare(THIRD_TYPE.WEIXIN_CIRCLE);
            }
            if (ShareManager.getInstance().checkTypeExist(mActivity,THIRD_TYPE.WEIXIN_CIRCLE))
                ShareManager.getInstance().shareType(mActivity, sTitle, sInfo, sImgUrl, sH5Url, THIRD_TYPE.WEIXIN_CIRCLE, new InnerCallback(this));
            else
                ToastHelper.showCenterTips(mActivity, "您没有安装微信");

        } else if (v.getId() == R.id.ucenter_share_sina) {
            if (sCallback != null) {
                sCallback.onShare(THIRD_TYPE.WEIBO);
            }
            // WEIBO is shared without an install check.
            ShareManager.getInstance().shareType(mActivity, sTitle, sInfo, sImgUrl, sH5Url, THIRD_TYPE.WEIBO, new InnerCallback(this));
        }
        else if(R.id.ucenter_share_copy==v.getId()){
            // Copies the link as plain text under the clip label "text".
            ClipboardManager myClipboard;
            myClipboard = (ClipboardManager)getContext().getSystemService(getContext().CLIPBOARD_SERVICE);
            ClipData myClip;
            String text = sH5Url;

            myClip = ClipData.newPlainText("text", text);
            myClipboard.setPrimaryClip(myClip);
            ToastHelper.showCenterTips(mActivity, "已复制");
        }
        // Every branch ends here, so the sheet closes after any button, even when the share has
        // only started or just a toast was shown.
        dismiss();
    }


    /**
     * Must be called from the host activity's onActivityResult so the share library gets the
     * results of the screens it launched.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(activity.getApplicationContext()).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Non-static inner class, so it reads and clears the enclosing dialog's sCallback. A new
     * instance is created for each share request.
     */
    class InnerCallback extends ShareCallback {
        private ShareDialog dialog;

        InnerCallback(ShareDialog activity) {
            dialog = activity;
        }

        @Override
        public void onShare(THIRD_TYPE type) {
        }

        @Override
        public void onStart() {
            if (mActivity != null && !mActivity.isFinishing()) {
            }
        }

        @Override
        public void onSuccess(THIRD_TYPE type) {
            if (mActivity != null && !mActivity.isFinishing()) {
            }
            // Relays the outcome once, then clears the outer callback, so any later outcome or
            // cancel for this dialog reaches no one.
            if (sCallback != null) {
                sCallback.onSuccess(type);
                sCallback = null;
            }
            this.dialog = null;
        }

        @Override
        public void onError(THIRD_TYPE type) {
            if (mActivity != null && !mActivity.isFinishing()) {
            }
            if (sCallback != null) {
                sCallback.onError(type);
                sCallback = null;
            }
            this.dialog = null;
        }

        @Override
        public void onCancel() {
            if (mActivity != null && !mActivity.isFinishing()) {
            }
            if (sCallback != null) {
                sCallback.onCancel();
                sCallback = null;
            }
            this.dialog = null;
        }
    }

}
