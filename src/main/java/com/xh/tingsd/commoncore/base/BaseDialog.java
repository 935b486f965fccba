package com.xh.tingsd.commoncore.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.xh.tingsd.commoncore.call.OnShakeClickListener;

/**
 * desc 对话框基类
 * Order: initConfiguration and initData(getBundle()) in onCreate; initView(view) then init() once
 * the view exists; the window takes the configured size, gravity and animation in onStart.
 * Java, so subclasses may use the Configuration both through setters and as properties.
 */
public abstract class BaseDialog extends DialogFragment {

    /**
     * Read by name through reflection by subclasses; keep the field name.
     */
    private Configuration configuration;

    private DialogInterface.OnDismissListener onDismissListener;

    private final OnShakeClickListener antiShakeListener = new OnShakeClickListener() {
        @Override
        public void onViewClick(View v) {
            onAntiShakeClickAdapter(v, v.getId());
        }
    };

    protected abstract int getLayoutResId();

    /**
     * Runs after initView, once the view exists.
     */
    protected abstract void init();

    protected void initView(View view) {
    }

    /**
     * Reads the values the setters stored in getBundle().
     */
    protected void initData(Bundle bundle) {
    }

    protected void initConfiguration(Configuration configuration) {
    }

    /**
     * The dialog's arguments, created when there are none yet, so setters can store values in it
     * before the dialog is shown.
     */
    public Bundle getBundle() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
            setArguments(arguments);
        }
        return arguments;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configuration = new Configuration();
        initConfiguration(configuration);
        setStyle(STYLE_NO_TITLE, configuration.getDialogTheme());
        setCancelable(configuration.getCancelable());
        initData(getBundle());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = getCustomDialog();
        dialog.setCanceledOnTouchOutside(configuration.isCanceledOnTouchOutside());
        return dialog;
    }

    /**
     * The dialog the fragment shows; subclasses may return their own.
     */
    protected Dialog getCustomDialog() {
        return new Dialog(requireContext(), getTheme()) {
            @Override
            public void cancel() {
                if (onDialogCancel()) super.cancel();
            }
        };
    }

    /**
     * Whether a back press or outside touch may cancel the dialog.
     */
    protected boolean onDialogCancel() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        init();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window == null) return;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = configuration.fullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = configuration.height;
        params.gravity = configuration.gravity;
        if (configuration.animFromBottom) {
            params.windowAnimations = android.R.style.Animation_InputMethod;
        }
        window.setAttributes(params);
    }

    /**
     * Shows the dialog tagged with its class name; a dialog already added is not shown twice.
     */
    public void show(FragmentManager manager) {
        if (manager == null || isAdded()) return;
        show(manager, getClass().getSimpleName());
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) onDismissListener.onDismiss(dialog);
    }

    /**
     * Cancels like a back press: onDialogCancel decides.
     */
    public void cancel() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.cancel();
        } else {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Sets one anti-shake click listener on each view; clicks arrive in onAntiShakeClickAdapter.
     */
    protected void addAntiShakeOnClickListener(View... views) {
        if (views == null) return;
        for (View view : views) {
            if (view != null) view.setOnClickListener(antiShakeListener);
        }
    }

    protected void onAntiShakeClickAdapter(View view, int id) {
    }

    /**
     * 对话框配置
     */
    public static class Configuration {
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private int dialogTheme = 0;
        private boolean fullWidth = false;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int gravity = Gravity.CENTER;
        private boolean animFromBottom = false;
        /**
         * Read by name through reflection by subclasses; keep the field name.
         */
        private boolean useBottomSheet = false;

        public boolean getCancelable() {
            return cancelable;
        }

        public void setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
        }

        public boolean isCanceledOnTouchOutside() {
            return canceledOnTouchOutside;
        }

        public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
        }

        public int getDialogTheme() {
            return dialogTheme;
        }

        public void setDialogTheme(int dialogTheme) {
            this.dialogTheme = dialogTheme;
        }

        public Configuration fullWidth() {
            this.fullWidth = true;
            return this;
        }

        public Configuration setHeight(int height) {
            this.height = height;
            return this;
        }

        public Configuration setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * Slides in from the bottom edge.
         */
        public Configuration animFromBottom() {
            this.animFromBottom = true;
            return this;
        }
    }
}
