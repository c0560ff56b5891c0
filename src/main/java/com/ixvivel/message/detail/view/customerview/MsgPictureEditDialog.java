/*
 * Shows a message's pictures full screen in a swipeable pager and lets the user save or share the
 * picture under a long press. The arguments give the URL list and the start page; tapping a page
 * closes the viewer, and a long press opens a bottom sheet. Save and share both pass the drawable
 * to the presenter's savePicture on ThreadPool, then return to the UI thread: save shows a toast
 * based on the returned path, and share opens ShareDialog with that path. The presenter field is
 * set in onCreate and used by both paths.
 */
package com.ixvivel.message.detail.view.customerview;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ixvivel.message.R;
import com.ixvivel.message.base.ThreadPool;
import com.ixvivel.message.detail.presenter.PictureEditPresenter;
import com.ixvivel.message.detail.view.adapter.MsgBigPictureAdapter;
import com.ixvivel.message.detail.view.intf.OnLongClickListener;
import com.ixvivel.message.utils.ToastUtil;

import java.util.List;

public class MsgPictureEditDialog extends DialogFragment implements OnLongClickListener {
    private static final String TAG = "MsgPictureEditDialog";
    /**
     * Created in onCreate, which runs before onCreateView, so it exists by the time any page can
     * be long-pressed.
     */
    private PictureEditPresenter mPictureEditPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are optional: without them the adapter gets a null list and the pager opens at
        // page 0.
        Bundle bundle = getArguments();
        List<String> pictureUrlList = null;
        int position = 0;
        if (bundle != null) {
            pictureUrlList = bundle.getStringArrayList("PICTURE_URL");
            position = bundle.getInt("PICTURE_POSITION");
        }
        View mPictureLayout = inflater.inflate(R.layout.msg_picture_layout, null, false);
        ViewPager viewPager = (ViewPager) mPictureLayout.findViewById(R.id
                .msg_big_picture_vp);
        MsgBigPictureAdapter msgBigPictureAdapter = new MsgBigPictureAdapter(getContext(),
                pictureUrlList);
        msgBigPictureAdapter.setOnLongClickListener(this);
        viewPager.setAdapter(msgBigPictureAdapter);
        viewPager.setCurrentItem(position);
        // The dialog already exists here because DialogFragment builds it before onCreateView.
        // Requesting no title still works because the content is attached only after this method
        // returns.
        Dialog dialog = getDialog();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        // Width and gravity are changed on the attributes object the window returns, before the
        // content view is attached.
        WindowManager.LayoutParams lp = window.getAttributes();
        //放到屏幕中央
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        return mPictureLayout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style is in place when the dialog is built later.
        setStyle(DialogFragment.STYLE_NORMAL,R.style.picture_dialog);
        mPictureEditPresenter = new PictureEditPresenter(getContext());
    }

    @Override
    public void onDestroyView() {
        // Only a retained fragment with a live dialog clears its dismiss message before the view
        // is torn down.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    public void onLongClick(Drawable drawable) {
        // Pairs the fragment's presenter with the drawable of the page that was long-pressed.
        showDialogFromBottom(mPictureEditPresenter, drawable);
    }

    @Override
    public void onClickView(int position) {
        // Any page tap closes the viewer, and the position is ignored.
        getDialog().dismiss();
    }

    public void showDialogFromBottom(final PictureEditPresenter pictureEditPresenter, final Drawable
            drawable) {
        // A separate plain Dialog, so the picture viewer stays open underneath while the sheet is
        // shown.
        final Dialog dialog = new Dialog(getContext(), R.style.transpant_dialog_style);
        dialog.setCancelable(true);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_save_share, null);
        dialog.setContentView(view);
        view.findViewById(R.id.dialog_picture_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.dialog_save_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save runs on a pool thread, so the sheet closes after a 50 ms pause on the
                // UI thread without waiting for the result. The toast arrives later.
                savePictureToSD(pictureEditPresenter, drawable);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.dialog_share_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no presenter this click does nothing and the sheet stays open.
                if (pictureEditPresenter != null) {
                    sharePicture(drawable);
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }
            }
        });

        Window mWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Anchored at the bottom, full width, with the slide-up animation; setAttributes then
        // applies the width.
        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.setWindowAnimations(R.style.dialogAnimFromBottom);
        mWindow.setAttributes(lp);
        dialog.show();
    }

    private void savePictureToSD(final PictureEditPresenter pictureEditPresenter, final
    Drawable drawable) {
        // With a null presenter nothing is saved and no toast appears.
        if (pictureEditPresenter != null) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // toastSaveResult treats a null or empty path as failure.
                    String path = pictureEditPresenter.savePicture(drawable);
                    toastSaveResult(path);
                }
            });
        }
    }

    private void toastSaveResult(final String path) {
        // If the fragment has been detached by the time saving finishes, no toast is shown.
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(path)) {
                        ToastUtil.showToast(getContext(), getResources().getString(R.string.save_picture_fail));
                    } else {
                        ToastUtil.showToast(getContext(), getResources().getString(R.string
                                .save_picture_success));
                    }
                }
            });
        }
    }

    /**
     * Reads the presenter field instead of taking one as a parameter.
     */
    private void sharePicture(final Drawable drawable) {
        if (mPictureEditPresenter != null) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // The picture is saved first because ShareDialog takes a file path, not a
                    // drawable. The path is passed on unchecked, even if it is empty.
                    final String path = mPictureEditPresenter.savePicture(drawable);
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Created on the UI thread, where fragment transactions belong.
                                // The saved path is its only argument.
                                ShareDialog msgPictureDialog = new ShareDialog();
                                Bundle bundle = new Bundle();
                                bundle.putString("PICTURE_URL", path);
                                msgPictureDialog.setArguments(bundle);
                                msgPictureDialog.show(getActivity().getSupportFragmentManager(),
                                        "PICTURE_DIALOG");
                            }
                        });
                    }
                }
            });
        }
    }
}
