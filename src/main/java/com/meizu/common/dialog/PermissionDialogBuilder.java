/*
 * Builds an alert dialog that asks the user to allow a set of permissions for an app and reports
 * the answer through a PermissionCallback. The constructor inflates the custom view and routes the
 * allow, reject and cancel actions to the callback. setPermissions turns permission names into
 * group labels and a formatted message. show() and the on-show listener installed by create() skip
 * the prompt and report allow when system flags read through reflection are set; the listener also
 * does so when the message is empty. The reflective class and method handles are cached in static
 * fields shared by all instances.
 */
package com.meizu.common.dialog;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meizu.common.R;
import com.meizu.common.util.PermissionGroupHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class PermissionDialogBuilder extends AlertDialog.Builder {
	private Context context;
	private View contentView;
	private PermissionCallback callback;
	/**
	 * Reflection handles filled lazily on first use; each stays null until a lookup succeeds.
	 */
	private static Class buildExtClass = null;
    private static Method productInternationalMethod = null;
    private static Class systemPropertiesClass = null;
    private static Method getBooleanMethod = null;
    private static Method shopDemoMethod = null;
    private TextView messageView;
    private String messageTemplate;

    /**
     * Permissions that setPermissions removes from the list when running on a tablet.
     */
    private static ArrayList<String> sensitivePermissions = new ArrayList<String>();

    static {
        sensitivePermissions.add(Manifest.permission.CALL_PHONE);
        sensitivePermissions.add(Manifest.permission.READ_CONTACTS);
        sensitivePermissions.add(Manifest.permission.READ_SMS);
        sensitivePermissions.add(Manifest.permission.WRITE_CONTACTS);
        sensitivePermissions.add(Manifest.permission.SEND_SMS);
        sensitivePermissions.add(Manifest.permission.RECEIVE_SMS);
        sensitivePermissions.add(Manifest.permission.READ_CALL_LOG);
        sensitivePermissions.add(Manifest.permission.RECORD_AUDIO);
    }

    public PermissionDialogBuilder(Context context) {
        // Theme 0 makes AlertDialog.Builder use the default alert dialog theme.
        this(context, 0);
    }

	public PermissionDialogBuilder(Context context, int theme) {
		super(context, theme);

		this.context = context;
		contentView = LayoutInflater.from(context).inflate(
				R.layout.mc_permission_dialog_view, null);
		setView(contentView);

		// Because the dialog is not cancelable, the cancel listener below runs only when cancel()
		// is called on the dialog from code.
		this.setCancelable(false);
		messageView = (TextView)contentView.findViewById(R.id.mc_pm_textView);
        // Format string that setPermissions fills with the app name, the joined group labels and
        // the number of groups.
        messageTemplate = context.getResources().getString(R.string.mc_permission_message_content);
		this.setPositiveButton(R.string.mc_allow,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (callback != null) {
							// The allow button reports allow=true; every path in this class passes
							// checked as true.
							callback.onResult(dialog, true, true);
						}
					}
				});
		this.setNegativeButton(R.string.mc_reject,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (callback != null) {
							callback.onResult(dialog, true, false);
						}
					}
				});
		this.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (callback != null) {
					callback.onResult(dialog, true, false);
				}
			}
		});
	}

	/**
	 * Does nothing when permissions is null, so any earlier message stays.
	 */
	public void setPermissions(String appName, String[] permissions) {
        ArrayList<String> sensitiveList = new ArrayList<>();
        if(permissions != null) {
            // On tablets the array is rebuilt with only the permissions that are not in
            // sensitivePermissions.
            if(isTablet(context)){
                for(int j=0;j<permissions.length;j++){
                    String perm = permissions[j];
                    if(sensitivePermissions.contains(perm)){
                        continue;
                    }
                    sensitiveList.add(perm);
                }
                permissions = sensitiveList.toArray(new String[sensitiveList.size()]);
            }
            PermissionGroupHelper pm = new PermissionGroupHelper(context);
            String[] group = pm.getGroupLabels(permissions);
            String message;
            // With no group labels the message becomes empty.
            if(group == null || group.length <= 0) {
                message = "";
            } else {
                // For labels {"Contacts","SMS"} the join gives "Contacts 、SMS", and the count
                // argument is 2.
                message = String.format(messageTemplate , appName , joinPermissions(group , " " + "\u3001") , group.length);
            }
            this.setMessage(message);
        }
    }

    public void setMessage(String message) {
        messageView.setText(message);
        // Posted so the line count is read after layout; text that wraps to two or more lines is
        // left-aligned, and single-line text is centered.
        messageView.post(new Runnable() {

            @Override
            public void run() {
                if(messageView.getLineCount() > 1) {
                    messageView.setGravity(Gravity.LEFT);
                } else {
                    messageView.setGravity(Gravity.CENTER);
                }
            }
        });
    }

    /**
     * The listeners read this field when they fire, so a callback set any time before the user
     * responds is used; if it is null, the answer is dropped.
     */
    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    /**
     * Puts concat between items but not after the last one: {"A","B","C"} gives "A 、B 、C", and an
     * empty array gives "".
     */
    private String joinPermissions(String[] group , String concat) {
        StringBuffer stringBuffer = new StringBuffer();
        for(int i = 0 ; i < group.length ; i++) {
            if(i == group.length - 1) {
                stringBuffer.append(group[i]);
            } else {
                stringBuffer.append(group[i]).append(concat);
            }
        }
        return new String(stringBuffer);
    }

    @Override
    public AlertDialog create (){
        final AlertDialog alertDialog = super.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                // When any flag is set, the dialog closes as soon as it appears and the callback
                // hears allow.
                if (isProductInternational() || isAppLaunchDebug() || isShopDemoVersion()) {
                    alertDialog.dismiss();
                    if (callback != null) {
                        callback.onResult(dialog, true, true);
                    }
                }
                else if(messageView.getText() == ""){
                    alertDialog.dismiss();
                    if (callback != null) {
                        callback.onResult(dialog, true, true);
                    }
                }
                // Runs after either branch, including after a dismiss, and clears the bottom
                // margin of the extract area if the dialog has one.
                LinearLayout linearLayout = (LinearLayout)alertDialog.findViewById(android.R.id.extractArea);
                if(linearLayout != null){
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)linearLayout.getLayoutParams();
                    layoutParams.bottomMargin = 0;
                }
            }
        });
        return alertDialog;
    }

    @Override
    public AlertDialog show(){
        AlertDialog alertDialog = null;
        // When a flag is set no dialog is built: the callback gets a null dialog and this returns
        // null, so callers must handle null.
        if(isProductInternational() || isAppLaunchDebug() || isShopDemoVersion()){
            if(callback != null) {
                callback.onResult(null , true , true);
            }
        }else{
            alertDialog = super.show();
        }
        return alertDialog;
    }

    /**
     * Any failure, such as the class or method not existing, is printed and the result stays
     * false.
     */
    public boolean isProductInternational() {
        boolean isProductInter = false;
        try {
            if (buildExtClass == null) {
                buildExtClass = Class.forName("android.os.BuildExt");
            }
            if (productInternationalMethod == null) {
                productInternationalMethod = buildExtClass
                        .getDeclaredMethod("isProductInternational");
            }
            isProductInter = (Boolean) productInternationalMethod
                    .invoke(buildExtClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isProductInter;
    }

    /**
     * Same lazy lookup as isProductInternational, reusing the cached class handle.
     */
    public boolean isShopDemoVersion() {
        boolean isShopDemo = false;
        try {
            if (buildExtClass == null) {
                buildExtClass = Class.forName("android.os.BuildExt");
            }
            if (shopDemoMethod == null) {
                shopDemoMethod = buildExtClass
                        .getDeclaredMethod("isShopDemoVersion");
            }
            isShopDemo = (Boolean) shopDemoMethod.invoke(buildExtClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isShopDemo;
    }

    /**
     * Reads a boolean system property through reflection, with false as the default and as the
     * result on any exception.
     */
    public boolean isAppLaunchDebug() {
        boolean isAppLaunchDebug = false;
        try {
            if (systemPropertiesClass == null) {
                systemPropertiesClass = Class
                        .forName("android.os.SystemProperties");
            }
            if (getBooleanMethod == null) {
                getBooleanMethod = systemPropertiesClass.getDeclaredMethod(
                        "getBoolean", String.class, boolean.class);
            }
            isAppLaunchDebug = (Boolean) getBooleanMethod.invoke(
                    systemPropertiesClass, "debug.perf.applunch", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAppLaunchDebug;
    }

	/**
	 * Comes from a boolean resource, so the value follows the resource qualifiers of the current
	 * configuration.
	 */
	public static boolean isTablet(Context context) {
		return context.getResources().getBoolean(R.bool.isTablet);
	}

	/**
	 * allow is true only for the allow button and the flag-driven skip paths; reject and cancel
	 * both report false.
	 */
	public interface PermissionCallback {
		void onResult(DialogInterface dialog, boolean checked, boolean allow);
	}
}
