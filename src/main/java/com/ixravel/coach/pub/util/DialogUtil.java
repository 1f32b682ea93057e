/*
 * Builds and shows full-width, wrap-content dialogs from a given layout, then wires their buttons
 * for tip, reward, phone-call and update prompts. The builder methods take an existing dialog and
 * make a new one only when that dialog is null or not showing, returning whichever is current.
 * Callers can pass back the last result to avoid stacking duplicates. getOrderReward and
 * getUpdateDialog call getDialogOnMiddleIsScale, which stores the dialog it creates in the static
 * field dialog, and then read that field. The call must therefore come first. The view calls here
 * must run on the Android UI thread.
 */
package com.ixravel.coach.pub.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.ixravel.coach.R;

/**
 * 对话框调用工具
 */
public class DialogUtil
{
    /**
     * Written only by getDialogOnMiddleIsScale when it creates a dialog. getOrderReward and
     * getUpdateDialog read it right after that call.
     */
    public static Dialog dialog = null;
    
    /**
     * Each helper overwrites this with its newest dialog. Their default listeners capture a final
     * local copy so they close their own dialog.
     */
    public static Dialog myDialog = null;
    
    /**
     * 封装弹出的Dialog，防止重复弹出
     * 
     * @param mContext
     *            上下文
     * @param layout
     *            布局
     * @param dia
     *            dialog
     * @return Dialog
     */
    public static Dialog getDialogOnMiddleIsScale(Context mContext,
            View layout, Dialog dia)
    {
        
        // A dialog that is still showing is returned unchanged, and layout is then ignored. A null
        // or dismissed one is replaced.
        if (dia == null || !dia.isShowing())
        {
            dialog = new Dialog(mContext, R.style.myDialogIsScale);
            Window window = dialog.getWindow();
            LayoutParams wl = new LayoutParams();
            int[] wh = DisplayUtil.getDeviceWH(mContext);
            wl.x = wh[0];
            wl.y = 0;
            window.setAttributes(wl);
            dialog.setContentView(layout);
            dialog.setCanceledOnTouchOutside(true);// 点击外部可以取消
            // Applied after setContentView so the window spans the parent's width and its height
            // wraps the content.
            dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            // If show throws, the exception is swallowed and the new dialog is still returned,
            // unshown.
            try
            {
                dialog.show();
            }
            catch (Exception e)
            {
                
            }
            dia = dialog;
            
        }
        return dia;
        
    }
    
    /**
     * The layout must contain views with ids sure_bth and text, because both are used without a
     * null check.
     */
    public static void getPublicTips(Activity activity, View layout,
            String msg, final View.OnClickListener listener)
    {
        myDialog = getDialogOnMiddleIsScale(activity, layout, null);
        final Dialog tips = myDialog;
        Button sure_bth = (Button) myDialog.findViewById(R.id.sure_bth);
        TextView text = (TextView) myDialog.findViewById(R.id.text);
        text.setText(msg);
        // A supplied listener replaces the default dismiss, so the dialog stays open unless that
        // listener closes it.
        if (listener != null)
        {
            sure_bth.setOnClickListener(listener);
        }
        else
        {
            sure_bth.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Closes this dialog, whatever later calls put in the static myDialog.
                    tips.dismiss();
                }
            });
        }
    }
    

    /**
     * The layout must contain a button with id sure_btn, a different id from the one getPublicTips
     * looks for.
     */
    public static void getOrderReward(Activity activity, View layout,
            final View.OnClickListener listener)
    {
        myDialog = getDialogOnMiddleIsScale(activity, layout, null);
        final Dialog reward = myDialog;
        Button sure_bth = (Button) myDialog.findViewById(R.id.sure_btn);
        // Passing null above always creates a dialog, so the static field here is the one just
        // built. This overrides the outside-touch cancel set by the builder.
        dialog.setCanceledOnTouchOutside(false);// 点击外部不可取消
        if (listener != null)
        {
            sure_bth.setOnClickListener(listener);
        }
        else
        {
            sure_bth.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    reward.dismiss();
                }
            });
        }
    }
    
    /**
     * 调起电话
     * 
     * @param activity
     * @param msg
     */
    public static void getCallPhoneDialog(final Activity activity, String msg,
            String phone)
    {
        // The anonymous listener below needs a final copy of the parameter.
        final String phone1 = phone;
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout1 = inflater.inflate(R.layout.dialog_callphone, null);
        // This local dialog shadows the static field, so only this listener closes it.
        final Dialog dialog = DialogUtil.getDialogOnMiddleIsScale(activity,
                layout1, null);
        final Button commit = (Button) dialog.findViewById(R.id.dialog_commit);
        final Button cancel = (Button) dialog.findViewById(R.id.dialog_cancel);
        TextView text1 = (TextView) dialog.findViewById(R.id.text1);
        text1.setText(msg);
        OnClickListener listener = new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // One listener serves both buttons, which are told apart by identity.
                if (v == commit)
                {
                    try
                    {
                        // ACTION_CALL dials at once. Without the CALL_PHONE permission,
                        // startActivity throws SecurityException, which is caught and shown as a
                        // toast.
                        Intent intent = new Intent(Intent.ACTION_CALL,
                                Uri.parse("tel:" + phone1));
                        activity.startActivity(intent);
                        UmengUtil.onEvent(activity,
                                "about_page_click_phone_call");
                    }
                    catch (Exception e)
                    {
                        Func.toast(activity, "拨打失败!");
                        e.printStackTrace();
                    }
                    
                    // The dialog is dismissed whether or not the call started.
                    try
                    {
                        dialog.dismiss();
                    }
                    catch (Exception e)
                    {
                    }
                }
                else if (v == cancel)
                {
                    try
                    {
                        dialog.dismiss();
                    }
                    catch (Exception e)
                    {
                    }
                    
                }
            }
        };
        commit.setOnClickListener(listener);
        cancel.setOnClickListener(listener);
    }
    
    /**
     * 封装弹出的Dialog，防止重复弹出
     * 
     * @param mContext
     *            上下文
     * @param layout
     *            布局
     * @param dia
     *            dialog
     * @param isCancel
     *            点击外部是否可以取消
     * @return Dialog
     */
    public static Dialog getDialog(Context mContext, View layout, Dialog dia,
            boolean isCancel)
    {
        
        // Works like getDialogOnMiddleIsScale but uses the myDialog style and the isCancel flag,
        // and never writes the static fields.
        if (dia == null || !dia.isShowing())
        {
            Dialog dialog = new Dialog(mContext, R.style.myDialog);
            Window window = dialog.getWindow();
            LayoutParams wl = new LayoutParams();
            int[] wh = DisplayUtil.getDeviceWH(mContext);
            wl.x = 0;
            wl.y = wh[1];
            window.setAttributes(wl);
            dialog.setContentView(layout);
            dialog.setCanceledOnTouchOutside(isCancel);// 点击外部是否可以取消
            dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            try
            {
                dialog.show();
            }
            catch (Exception e)
            {
                
            }
            dia = dialog;
            
        }
        return dia;
        
    }
    
    /*
     * 更新提示Dialog
     */
    public static void getUpdateDialog(Activity activity, String msg)
    {
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout1 = inflater.inflate(R.layout.dialog_callphone, null);
        myDialog = DialogUtil.getDialogOnMiddleIsScale(activity, layout1, null);
        // Here the static dialog and myDialog are the same object, because the call above has just
        // created and stored it.
        final Button commit = (Button) dialog.findViewById(R.id.dialog_commit);
        final Button cancel = (Button) dialog.findViewById(R.id.dialog_cancel);
        TextView text1 = (TextView) dialog.findViewById(R.id.text1);
        text1.setText(msg);
        final Dialog update = myDialog;
        OnClickListener listener = new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                if (v == commit)
                {
                    try
                    {
                        update.dismiss();
                    }
                    catch (Exception e)
                    {
                    }
                }
                else if (v == cancel)
                {
                    try
                    {
                        update.dismiss();
                    }
                    catch (Exception e)
                    {
                    }
                    
                }
            }
        };
        commit.setOnClickListener(listener);
        cancel.setOnClickListener(listener);
    }
    
    /**
     * 封装弹出的Dialog，防止重复弹出
     * 
     * @param mContext
     *            上下文
     * @param layout
     *            布局
     * @param dia
     *            dialog
     * @param isCanceledOnTouch
     *            点击外部是否可以取消
     * @return Dialog
     */
    public static Dialog getDialogOnMiddleIsScaleIsCancel(Context mContext,
            View layout, Dialog dia, boolean isCanceledOnTouch)
    {
        
        // Unlike getDialogOnMiddleIsScale, an exception from show propagates to the caller, and
        // the static dialog is not written.
        if (dia == null || !dia.isShowing())
        {
            Dialog dialog = new Dialog(mContext, R.style.myDialogIsScale);
            Window window = dialog.getWindow();
            LayoutParams wl = new LayoutParams();
            int[] wh = DisplayUtil.getDeviceWH(mContext);
            wl.x = wh[0];
            wl.y = 0;
            window.setAttributes(wl);
            dialog.setContentView(layout);
            dialog.setCanceledOnTouchOutside(isCanceledOnTouch);// 点击外部是否可以取消
            dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            dialog.show();
            dia = dialog;
            
        }
        return dia;
        
    }
    
    /**
     * 显示Loading
     * 
     * @param mContext
     * @param message
     * @return
     */
    public static Dialog getLoadingDialog(Context mContext, String message)
    {
        // There is no reuse check, so every call adds a new dialog that the caller must keep and
        // dismiss. The loading layout must contain tv_content.
        Dialog dialog = new Dialog(mContext, R.style.myDialogIsScale);
        Window window = dialog.getWindow();
        LayoutParams wl = new LayoutParams();
        int[] wh = DisplayUtil.getDeviceWH(mContext);
        wl.x = wh[0];
        wl.y = 0;
        window.setAttributes(wl);
        dialog.setContentView(R.layout.dialog_loading);
        TextView tv = (TextView) dialog.findViewById(R.id.tv_content);
        tv.setText(message);
        dialog.setCanceledOnTouchOutside(true);// 点击外部可以取消
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        try
        {
            dialog.show();
        }
        catch (Exception e)
        {
            
        }
        
        return dialog;
    }
}
