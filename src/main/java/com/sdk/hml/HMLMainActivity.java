/*
 * Connects a Unity game to the payment and account SDK. Unity calls the static methods for init,
 * login, logout, pay, role data upload, exit and screenshot handling, and results go back as
 * UnitySendMessage strings. onCreate must run first: it sets instance, m_Bundle and velvonexSDK,
 * which the SDK-facing statics dereference, and it starts initSDK. isInit is set only by a
 * successful init callback and gates login and logout. uploadUserData fills staticRoleLevel and
 * staticServerName, which buy later copies into the order's role info. The activity also requests
 * camera permission and hides the navigation bar on resume and on focus.
 */
package com.sdk.hml;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.hml.sxj.PhotoManager;
import com.ellevo.jl.kr.R;
import com.velvonex.sdk.VelvonexSDK;
import com.velvonex.sdk.bean.PayInfo;
import com.velvonex.sdk.bean.RoleInfo;
import com.velvonex.sdk.bean.User;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.iapi.account.IAccountActionCallback;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.ExitResult;
import com.velvonex.sdk.iapi.callback.InitResult;
import com.velvonex.sdk.iapi.callback.LoginResult;
import com.velvonex.sdk.iapi.callback.PayResult;
import com.velvonex.sdk.iapi.common.ISDKInterfaces;
import com.velvonex.sdk.utils.Constants;
import com.loopj.android.http.RequestParams;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge between Unity and the SDK held in velvonexSDK. Results go back to Unity as UnitySendMessage
 * calls on the object named by UnityCallObject. The static methods depend on instance, which is
 * set in onCreate.
 */
public class HMLMainActivity extends UnityPlayerActivity {
    private final static String TAG = "HMLMainActivity";
    /**
     * The Unity side needs a GameObject with this name that has methods OnInitSdk, OnLogin,
     * OnLogout, OnCapturer and OnExit; otherwise those messages are not received.
     */
    private static final String UnityCallObject = "SDKGameObject";
	
	/**
	 * Static so the static bridge methods can reach it; it stays null until onCreate runs.
	 */
	private static ISDKInterfaces velvonexSDK = null;
	/**
	 * Kept so the asynchronous init callback can pass the saved state to the SDK's onCreate once
	 * init succeeds.
	 */
	private static Bundle m_Bundle;
	/**
	 * Written only by uploadUserData after its action check passes; buy reads both, so they stay
	 * null if no role data was uploaded first.
	 */
	private static String staticRoleLevel;
	private static String staticServerName;
	/**
	 * Last window focus reported by onWindowFocusChanged; checkVirtualMenu hides the bar again
	 * only while this is true.
	 */
	private boolean m_isFocus = false;

    /**
     * Becomes true only on INIT_SUCCESS and is never reset, so a later initSDK call just reports
     * "true" again.
     */
    private static boolean isInit = false;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must be set before initSDK, which passes instance to the SDK, and before the dialog's
		// button uses it.
		instance = this;
		m_Bundle = savedInstanceState;
		velvonexSDK = VelvonexSDK.newInstance();

		initScreenCapturer();
		initSDK();

        //buggly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        //buggly

        //안드로이드 6.0이상 권한요청
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // Shown only while CAMERA is not granted. The positive button kills the process, and
            // the negative button requests PERMISSIONS_STORAGE with request code 1, which
            // onRequestPermissionsResult handles.
            new AlertDialog.Builder(this).setTitle("제시")
                    .setMessage("게임 정상 이용을 위해 다음 권한 허용 필요합니다. " +
                            "확인 터치시 허용 진행:\n" +
                            "게임내 프로필사진 기능 구현하기 위해 카메라 접근 권한 필요\n" +
                            "원활한 게임이용을 보장하기 위해 메모리 읽기 권한 필요\n" +
                            "원활한 게임이용을 보장하기 위해 메모리 쓰기 권한 필요\n" +
                            "원활한 게임이용을 보장하기 위해 핸드폰 베터리 정보 필요해서  핸드폰 상태 접근 권한 필요")
                    .setIcon(R.drawable.app_icon)
                    .setPositiveButton("취소  ", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    })
                    .setNegativeButton("획인", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ActivityCompat.requestPermissions(instance, PERMISSIONS_STORAGE, 1);
                        }
                    })
                    .create()
                    .show();
        }

	}

	/**
	 * Holds only CAMERA. It is a static field, so it is set when the class loads, before onCreate
	 * reads it.
	 */
	private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.CAMERA,
    };

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

        // Every activity result goes to both the SDK and PhotoManager, so each of them must ignore
        // request codes it did not start.
        velvonexSDK.onActivityResult(requestCode, resultCode, data);
        PhotoManager.DealWithPhotoResult(requestCode, resultCode, data);

	}

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 1:
                // Only logs each permission with its grant result. A denial is not acted on, and
                // the game keeps running.
                for(int i=0;i<permissions.length;i++){
                    Log.i(TAG,"申请的权限为："+permissions[i]+",申请结果："+grantResults[i]);
                }
                break;
            default:
                break;
        }
    }

    @Override
	protected void onResume() {
		super.onResume();
		// Hides the bar on every resume; checkVirtualMenu repeats it only if the window already
		// has focus.
		hideVirtualMenu();
		checkVirtualMenu();
		velvonexSDK.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		velvonexSDK.onPause();
	}

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		velvonexSDK.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	private static HMLMainActivity instance = null;
	/**
	 * If init already succeeded, reports "true" at once. Otherwise init runs asynchronously. On
	 * success the callback hands the saved bundle to the SDK and registers a logout listener that
	 * starts login again. Codes other than INIT_SUCCESS and INIT_FAIL send nothing to Unity.
	 */
	public static void initSDK() {
		Log.d(TAG, "initSDK start init");
		if(isInit) {
			Log.d(TAG, "SDK isInit success");
			UnityPlayer.UnitySendMessage(UnityCallObject, "OnInitSdk", "true");
		} else {
			velvonexSDK.init(instance, new ApiCallBack<InitResult>() {
				@Override
				public void onFinished(int code, InitResult result) {
					switch (code) {
						case Constants.StatusCode.INIT_SUCCESS:
							isInit = true;
							Log.d(TAG, "SDK init success");
							VelvonexSDK.newInstance().onCreate(m_Bundle);
							velvonexSDK.setAccountActionCallback(new IAccountActionCallback() {
								@Override
								public void onAccountLogout() {
									login();
								}
							});
							UnityPlayer.UnitySendMessage(UnityCallObject, "OnInitSdk", "true");
							break;
						case Constants.StatusCode.INIT_FAIL:
							Log.d(TAG, "SDK init fail");
							UnityPlayer.UnitySendMessage(UnityCallObject, "OnInitSdk", "false");
							break;
					}
				}
			});
		}
	}

	/**
	 * Before init succeeds, Unity receives "init". On success it receives the account's temporary
	 * token as the single RequestParams entry session_id, in RequestParams.toString() form. On
	 * failure it receives "failed", and any other code sends nothing.
	 */
	public static void login() {
		if(isInit) {
			Log.d(TAG, "SDK start login");
			velvonexSDK.login(new ApiCallBack<LoginResult>() {
				@Override
				public void onFinished(int code, LoginResult result) {
					switch (code) {
						case Constants.StatusCode.LOGIN_SUCCESS:
							Account account = result.getAccount();
							RequestParams rqp = new RequestParams();
							rqp.put("session_id", account.getTempToken());
							Log.d(TAG, rqp.toString());
							UnityPlayer.UnitySendMessage(UnityCallObject, "OnLogin", rqp.toString());
							break;
						case Constants.StatusCode.LOGIN_FAIL:
							UnityPlayer.UnitySendMessage(UnityCallObject, "OnLogin", "failed");
							break;
					}
				}
			});
		} else {
			Log.d(TAG, "please call init method first");
            UnityPlayer.UnitySendMessage(UnityCallObject, "OnLogin", "init");
		}
	}

	/**
	 * Expects JSON with a loginInfo object holding uid, username and token. A missing key throws
	 * JSONException to the caller before anything is posted. The SDK call is posted to the UI
	 * thread whatever thread calls this.
	 */
	public static void loginRsp(String token) throws JSONException {
		JSONObject jsObj = new JSONObject(token);

		final User user = new User();
		user.setUid(jsObj.getJSONObject("loginInfo").getString("uid"));
		user.setName(jsObj.getJSONObject("loginInfo").getString("username"));
		user.setSessionId(jsObj.getJSONObject("loginInfo").getString("token"));

		Log.i("Test", " current thread id "+ Thread.currentThread());

		{
			instance.runOnUiThread(new Runnable() {
				public void run() {
					velvonexSDK.onLoginRsp(user);
				}
			});
		}

	}


	
	public static void buyItem(final int nSlotID, final int nItemID, final int nCount, final int nPrice, final int nCashSlot, final String cid, final String charName) {
	}

    public static void trackEvent(String event) {
        velvonexSDK.trackEvent(event);
    }

    public static void unlockAchievement(@NonNull String achievement) {
        velvonexSDK.unlockAchievement(achievement);
    }

    public static void showAchievements() {
        velvonexSDK.showAchievements();
    }

    /**
     * functionId 1, 2 and 3 map to enter server, role create and role update. Any other value is
     * logged and dropped, leaving the stored level and server unchanged. ext is sent as server_id
     * and also kept as the server name for buy.
     */
    public static void uploadUserData(int functionId, String account, String ext, String roleId, String roleName, int roleLevel, int roleVip, int roleBalance , String moduleId , long emptyPercentage ,long gold){

        moduleId.isEmpty();

        Bundle bundle = new Bundle();

        if (functionId == 1) {
            bundle.putInt("action", Constants.EventCode.ON_ENTER_SERVER);
        } else if (functionId == 2) {
            bundle.putInt("action", Constants.EventCode.ON_ROLE_CREATE);
        } else if (functionId == 3) {
            bundle.putInt("action", Constants.EventCode.ON_ROLE_UPDATE);
        } else {
            Log.d(TAG, "action Type invalid :" + functionId);
            return;
        }

        // Role level is kept as text, for example 35 becomes "35", because RoleInfo in buy takes a
        // string.
        staticRoleLevel = roleLevel + "";
        staticServerName = ext;

        bundle.putString("role_id", roleId);
        bundle.putString("role_name", roleName);
        bundle.putString("server_id", ext);
        bundle.putString("role_rank", roleLevel + "");

        velvonexSDK.uploadUserData(bundle);
    }
	/**
	 * Without init, Unity gets "failed" at once. After init, only LOGOUT_SUCCESS sends "succeed",
	 * and other result codes send no message.
	 */
	public static void logout() {
		if(!isInit) {
			Log.d(TAG, "SDK logout not isInit");
			UnityPlayer.UnitySendMessage(UnityCallObject, "OnLogout", "failed");
		} else {
			Log.d(TAG, "SDK start logout");
			velvonexSDK.logout(new ApiCallBack<LoginResult>() {
				@Override
				public void onFinished(int code, LoginResult result) {
					if(code==Constants.StatusCode.LOGOUT_SUCCESS) {
						UnityPlayer.UnitySendMessage(UnityCallObject, "OnLogout", "succeed");
                    }
				}
			});
		}
	}

	/**
	 * buy compares against this value to choose between its two notify URLs.
	 */
	public static String IsGooglePlane(){
		return "google";
	}

    public static void openUserCenter() {
    }
	
	public static boolean hasUserCenter() {
		return false;
	}
	
	public static void getPlayerInfo() {
	}

	/**
	 * Maps the SDK's user type to the text Unity expects; an unmatched type returns an empty
	 * string.
	 */
	public static String GetUserType() {
		String ret = "";
		int userType = velvonexSDK.getUserType();
		switch (userType) {
			case Constants.UserType.OFFICIAL: ret = "official"; break;
			case Constants.UserType.GUEST: ret = "guest"; break;
			case Constants.UserType.FACEBOOK: ret = "faceBook"; break;
			case Constants.UserType.GOOGLE: ret = "google"; break;
		}
		return ret;
	}

	/**
	 * Builds one order: itemID is used as both product ids, cibn is the order id, the amount is
	 * nPrice and the count is priceIndex. Role level and server name come from the last accepted
	 * uploadUserData. Only a success is logged, and no result is sent to Unity.
	 */
	public static void buy(String cibn, String roleID, String roleName,
			String serverID, String itemName, final String itemID,
			String custinfo, int priceIndex, int nPrice, String currencyCode) {
		Log.d(TAG, "SDK start buy");
		final PayInfo payInfo = new PayInfo();
		payInfo.setProductDescribe(custinfo);
		payInfo.setProductId(itemID);
		payInfo.setVelvonexProductId(itemID);
	    payInfo.setProductName(itemName);
	    payInfo.setOrderId(cibn);
	    payInfo.setRate("10");

        if(IsGooglePlane() == "google") {
			payInfo.setNotifyUrl("http://pay-api.example/game/api/pay/velvonex");
		}else{
			payInfo.setNotifyUrl("http://pay-api.example/game/api/pay/velvonex_onestore");
		}
	    // Decimal text of the ints, for example nPrice 5500 becomes "5500".
	    payInfo.setAmount(String.format("%d", nPrice));
	    payInfo.setCount(String.format("%d", priceIndex));
	    payInfo.setCurrencyCode("KRW");
	    
	    RoleInfo roleInfo = new RoleInfo();
	    roleInfo.setRoleId(roleID);
	    roleInfo.setRoleName(roleName);
	    roleInfo.setRoleLevel(staticRoleLevel);
	    roleInfo.setServerId(serverID);
	    roleInfo.setServerName(staticServerName);
	    
	    payInfo.setRoleInfo(roleInfo);
	    
	    velvonexSDK.pay(payInfo, new ApiCallBack<PayResult>() {
			
			@Override
			public void onFinished(int resultCode, PayResult payResult) {
				if(resultCode == Constants.StatusCode.PAY_SUCCESS) {
					Log.d(TAG, "pay success");
				}
			}
		});
	}
	
	public static void initScreenCapturer() {
	}

	/**
	 * App-specific external files directory. gameCapturer expects the screenshot file there.
	 */
	public static String getSDPath(){
		return instance.getApplicationContext().getExternalFilesDir(null).getPath();
    }

	public static String getToken() {
		return "999999";
	}

	public static String getGameChannelId() {
		return "999999";
	}

	public static String getChannelID() {
		return "999999";
	}

	public static String getDeviceUUID() {
		return "999999";
	}

    public static String getLocalIpAddress() {
        return "999999";
    }

	public static String getMACAddress() {
		return "999999";
	}

    /**
     * Encodes to JPEG and lowers quality until the size fits, then decodes the bytes back into a
     * Bitmap. Because options drops after each use, the qualities tried are 100, 100, 90, 80 and
     * so on.
     */
    private static Bitmap compressImage(Bitmap image, int nSize) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;
        // Size is whole kilobytes by integer division, so with nSize 200 a 205,823-byte result
        // gives 200 and stops the loop.
        while(baos.toByteArray().length / 1024 > nSize) { // 循环判断压缩后图片是否大于nSize kb,大于继续压缩
            baos.reset(); // 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10; // 每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        return BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
    }

    /**
     * Sends the file name to Unity before checking that the file exists. If it exists, it is
     * decoded and compressed to at most 200 KB. The result is only logged, and a decode or
     * compress failure is caught and logged.
     */
    public static void gameCapturer() {
        String strPath = getSDPath() + File.separator + "capturer.png";

        Log.d(TAG, "captureImage : " + strPath);

        //캡쳐 이미지 파일명을 unity로 Callback 하는 부분
        UnityPlayer.UnitySendMessage(UnityCallObject, "OnCapturer", "capturer.png");

        if (fileIsExists(strPath)) {
            try {
                Bitmap myBitmap = BitmapFactory.decodeFile(strPath);
                Bitmap myCompressBitmap = compressImage(myBitmap, 200);

                Log.d(TAG, "bitmap :" + myCompressBitmap);

            } catch (Exception ex) {
                Log.e(TAG, ex.toString());
            }

        } else {
            Log.d(TAG, "captureImage file not exist ! " + strPath);
        }
	}

    /**
     * Returns false when the file is missing or when building or checking the path throws;
     * otherwise it returns true.
     */
    public static boolean fileIsExists(String s){
        try{
            File f=new File(s);
            if(!f.exists()) {
                return false;
            }

        }catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * A background thread starts the app's launch activity with CLEAR_TOP and then kills the
     * process. The calling thread finishes this activity right away, without waiting for that
     * thread.
     */
    public static void restartApplication(){
        Log.d(TAG , "restartApplication :::");
        new Thread() {
            @Override
            public void run() {
                Intent intentToMain = instance.getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(instance.getBaseContext().getPackageName());
                intentToMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                instance.startActivity(intentToMain);
                android.os.Process.killProcess(android.os.Process.myPid());
            };
        }.start();
        instance.finish();
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed");

        UnityPlayer.UnitySendMessage(UnityCallObject, "OnExit", "false");
    }

    /**
     * Hands the exit flow to the SDK and finishes the activity only when the result code is
     * EXIT_GAME.
     */
    public static void exit() {
        Log.d(TAG, "SDK start exit");
        velvonexSDK.exit(new ApiCallBack<ExitResult>() {

            @Override
            public void onFinished(int i, ExitResult exitResult) {
                if (i == Constants.StatusCode.EXIT_GAME) {
					instance.finish();
                }
            }
        });
    }

    /**
     * Has the public void (View) shape that an android:onClick layout attribute requires; it just
     * runs the static exit().
     */
    public void exit(View view) {
		Log.d(TAG, "view");
        exit();
    }

    /**
     * Reads the platform's config_showNavigationBar value. The qemu.hw.mainkeys override then
     * wins: "1" means no bar and "0" means a bar. If that resource is missing, a device without a
     * permanent menu key is taken to have a bar.
     */
    public static boolean hasNavBar(Context context){
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            boolean hasNav = res.getBoolean(resourceId);
            // check override flag
            String sNavBarOverride = getNavBarOverride();
            if ("1".equals(sNavBarOverride)) {
                hasNav = false;
            } else if ("0".equals(sNavBarOverride)) {
                hasNav = true;
            }
            return hasNav;
        } else { // fallback
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    /**
     * Reads a hidden system property through reflection, and only on API 19 or later. It returns
     * null on older versions or if any reflective step throws.
     */
    private static String getNavBarOverride() {

        String sNavBarOverride = null;
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                Class c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {

            }
        }
        return sNavBarOverride;
    }

    public void checkVirtualMenu(){
        if(m_isFocus) hideVirtualMenu();
    }

    /**
     * Uses instance rather than this for the bar check. On API 12 to 18 only HIDE_NAVIGATION is
     * set. On API 19 and later the immersive flags keep the layout stable and the bar hidden until
     * the user swipes, and the bar is also made translucent. API 11 and below are left unchanged.
     */
    protected void hideVirtualMenu() {
        Log.d(TAG, " hideVirtualMenu");

        if(!hasNavBar(instance)) {
            Log.d(TAG, " hideVirtualMenu hasNavBar false !");
            return;
        }
        try {
            if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
                View v = this.getWindow().getDecorView();
                v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else if (Build.VERSION.SDK_INT >= 19) {
                //for new api versions.
                View decorView = getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE;
                decorView.setSystemUiVisibility(uiOptions);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        } catch(Exception e) {
            Log.d(TAG, " hideVirtualMenu try catch" + e.toString());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        m_isFocus = hasFocus;
        checkVirtualMenu();
    }

}
