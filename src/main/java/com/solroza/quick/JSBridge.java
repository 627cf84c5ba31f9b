/*
 * Bridges a LayaAir JavaScript game to the QuickSDK and to a few Android services (splash screen,
 * assets, battery, browser, clipboard). JS calls the public static methods, most of which post
 * their work to one background HandlerThread created in setActivity, so setActivity must run
 * before any of them. SDK results flow back through the notifiers registered in initQkNotifiers,
 * which pack them as JSON and hand them to callToJs. callToJs posts to the same handler, and
 * dispatchCallbackToJs retries while the engine's native layer is not yet loaded. The init outcome
 * is also kept in static flags, so a later initSdk request from JS can be answered.
 */
package com.solroza.quick;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Base64;
import android.util.Log;

import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.io.IOException;
import java.io.InputStream;

import layaair.game.browser.ExportJavaFunction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSBridge
{
	//QuickSDK的游戏ID、KEY
	private static String QUICK_APP_ID = "YOUR_QUICK_APP_ID";// 变更为你自己的appId
	private static String QUICK_APP_KEY = "YOUR_QUICK_APP_KEY";// 变更为你自己的appKey
	
	/**
	 * Used by nearly every method; stays null until setActivity, and initQuickSdkIfNeeded is the
	 * only method that checks for that.
	 */
	public static MainActivity mMainActivity;
	/**
	 * All posted work runs here in order, one task at a time, on the JSBridge thread rather than
	 * the UI thread.
	 */
	public static Handler m_Handler;
	private static HandlerThread thread;
	/**
	 * Set before the init runnable is queued, so a second call returns at once even if the first
	 * init has not run yet.
	 */
	private static boolean quickSdkInitStarted = false;
	/**
	 * quickSdkInitSuccess and sdkInitFail are written only by the init notifier and read by
	 * initSdk; while both are false the init result has not arrived.
	 */
	private static boolean quickSdkInitSuccess = false;
	private static boolean sdkInitFail = false;
	/**
	 * The thread, the notifiers and the handler are created only on the first call; later calls
	 * only swap the activity reference.
	 */
	public static void setActivity(MainActivity activity)
	{
		mMainActivity = activity;

		if (thread == null) {
			thread = new HandlerThread("JSBridge");
			thread.start();
			// Runs before m_Handler is assigned; the notifiers only fire after Sdk.init, and by
			// then the handler exists for their callToJs calls.
			initQkNotifiers();
			m_Handler = new Handler(thread.getLooper());
		}
	}

	public static void initQuickSdkIfNeeded() {
		if (mMainActivity == null) {
			Log.e("MainActivity", "QuickSDK init skipped: activity is null");
			return;
		}
		if (quickSdkInitStarted) {
			return;
		}
		quickSdkInitStarted = true;
		mMainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d("MainActivity", "QuickSDK init in Activity.onCreate/UI thread");
				// The QuickSDK init runs on the UI thread; its outcome arrives through the
				// InitNotifier registered in initQkNotifiers.
				Sdk.getInstance().init(mMainActivity, QUICK_APP_ID, QUICK_APP_KEY);
				Sdk.getInstance().onCreate(mMainActivity);
			}
		});
	}
	
	public static void logout(){
		m_Handler.post(new Runnable(){
			public void run(){
				User.getInstance().logout(mMainActivity);
			}
		});
	}

	/**
	 * 关闭加载动画，进入js游戏
	 */
	public static void hideSplash() {
		// The splash methods below all run on the JSBridge handler thread and act on the static
		// MainActivity.mSplashDialog.
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				Log.d("MainActivity", "------------------hideSplash");
				MainActivity.mSplashDialog.dismissSplash();
			}
		});
	}

	public static void setFontColor(final String color) {
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				// Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" or names like
				// "red" and throws IllegalArgumentException on anything else.
				MainActivity.mSplashDialog.setFontColor(Color.parseColor(color));
			}
		});
	}

	public static void setTips(final JSONArray tips) {
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					// The whole array is copied before setTips is called, so a JSONException
					// leaves the dialog's tips unchanged.
					String[] tipsTemp = new String[tips.length()];
					for (int i = 0; i < tips.length(); i++) {
						tipsTemp[i] = tips.getString(i);
					}
					MainActivity.mSplashDialog.setTips(tipsTemp);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	public static void bgColor(final String color) {
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				MainActivity.mSplashDialog.setBackgroundColor(Color.parseColor(color));
			}
		});
	}

	public static void loading(final double p) {
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				// The cast truncates toward zero, e.g. 42.9 becomes 42.
				MainActivity.mSplashDialog.setPercent((int) p);
			}
		});
	}

	public static void showTextInfo(final boolean show) {
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				MainActivity.mSplashDialog.showTextInfo(show);
			}
		});
	}

	public static void onCopyStr(final String text){
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				mMainActivity.onCopyStr(text);
			}
		});

	}

	/**
	 * Only the init and login notifiers report back to JS; logout, account switch, pay and
	 * exit-failure results are only logged, and exit success finishes the activity.
	 */
	public static void initQkNotifiers() {
		//初始化回调
		QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
			@Override
			public void onSuccess() {
				Log.d("MainActivity","------------------初始SDK成功");
                // Both flags are set before the callback so a later initSdk call from JS sees the
                // same outcome.
                quickSdkInitSuccess = true;
                sdkInitFail = false;
                try {
                    JSONObject ret = new JSONObject();
                    ret.put("status", 1);
                    ret.put("sdk_type", "quick");
                    ret.put("app_name", GameUtils.getStringResourceByName(mMainActivity, "string", "app_name"));
                    callToJs("initSdk", ret.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A null argument is the failure signal to JS whenever the JSON result cannot
                    // be built.
                    callToJs("initSdk", null);
                }
			}

			@Override
			public void onFailed(String code, String message) {
                sdkInitFail = true;
                quickSdkInitSuccess = false;
				Log.d("MainActivity", "------------------初始SDK失败"+code);
                try {
                    JSONObject ret = new JSONObject();
                    ret.put("status", 0);
                    ret.put("app_name", GameUtils.getStringResourceByName(mMainActivity, "string", "app_name"));
                    callToJs("initSdk", ret.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    callToJs("initSdk", null);
                }
			}
		}).setLoginNotifier(new LoginNotifier() {
			// JS receives status 1 with the SDK user's uid and token under the "loginSdk" method.
			@Override
			public void onSuccess(UserInfo userInfo) {
				//登陆成功
				Log.d("MainActivity", "---------SDK login success" + userInfo.toString());
				try {
					JSONObject obj = new JSONObject();
					obj.put("status", 1);
					obj.put("uid", userInfo.getUID());
					Log.d("MainActivity", "---------SDK login 获取---" + userInfo.getUID());
					obj.put("token", userInfo.getToken());
					callToJs("loginSdk", obj.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					callToJs("loginSdk", null);
				}
			}

			// Cancel and failure send nothing to JS, so JS gets no loginSdk callback in those
			// cases.
			@Override
			public void onCancel() {
				//取消登录
				Log.d("MainActivity", "取消登录");
			}

			@Override
			public void onFailed(String code, String message) {
				Log.d("MainActivity", "登陆失败:"+code);
			}
		}).setLogoutNotifier(new LogoutNotifier() {
			@Override
			public void onSuccess() {
				Log.d("MainActivity", "注销成功");
			}

			@Override
			public void onFailed(String code, String message) {
				Log.d("MainActivity", "注销失败:"+code);
			}
		}).setSwitchAccountNotifier(new SwitchAccountNotifier() {
			@Override
			public void onSuccess(UserInfo userInfo) {
				if (null != userInfo) {
					Log.d("MainActivity", "切换账号成功\n\rUserID:  " + userInfo.getUID() + "\n\rUserName:  " + userInfo.getUserName());
				}
			}

			@Override
			public void onFailed(String code, String message) {
				Log.d("MainActivity", "切换账号失败:"+code);
			}

			@Override
			public void onCancel() {
				//取消切换账号
				Log.d("MainActivity", "取消切换账号");
			}
		}).setPayNotifier(new PayNotifier() {
			// Pay outcomes are only logged; JS gets no pay callback from here.
			@Override
			public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
				Log.d("MainActivity", "支付成功，sdkOrderID:"+sdkOrderID+",cpOrderID:"+cpOrderID);
			}

			@Override
			public void onCancel(String cpOrderID) {
				Log.d("MainActivity", "支付取消，cpOrderID:"+cpOrderID);
			}

			@Override
			public void onFailed(String cpOrderID, String message, String extrasParams) {
				Log.d("MainActivity", "支付失败:pay failed,cpOrderID:"+cpOrderID+",message:"+message);
			}
		}).setExitNotifier(new ExitNotifier() {
			@Override
			public void onSuccess() {
				//游戏退出
                mMainActivity.finish();
			}

			@Override
			public void onFailed(String code, String message) {
				Log.d("MainActivity", "------------------退出失败"+code);
			}
		});
	}
	
	/**
	 * 向js回传第三方sdk的初始化结果
	 * @param obj
	 */
	public  static void initSdk(JSONObject obj){
		try {
			// getString throws JSONException if gameId or gameKey is absent, and the outer catch
			// then sends a null initSdk result instead of the stored status.
			Log.d("MainActivity","------------------初始SDK gameId:"+obj.getString("gameId")+" gameKey:"+obj.getString("gameKey"));
            // If init already succeeded the same JSON as the notifier is sent again; if init is
            // still pending nothing is sent here and the notifier delivers the result later.
            if (quickSdkInitSuccess) {
                try {
                    JSONObject ret = new JSONObject();
                    ret.put("status", 1);
                    ret.put("sdk_type", "quick");
                    ret.put("app_name", GameUtils.getStringResourceByName(mMainActivity, "string", "app_name"));
                    callToJs("initSdk", ret.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    callToJs("initSdk", null);
                }
            } else if (sdkInitFail) {
                callToJs("initSdk", null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callToJs("initSdk", null);
        }
    }

	/**
	 * 登录到第三方
	 */
	public static void loginSdk(){
		m_Handler.post(new Runnable(){
			public void run(){
				User.getInstance().login(mMainActivity);
			}
		});
	}
	
	/**
	 * 支付到第三方
	 * @param obj
	 */
	public static void pay(JSONObject obj){
		// The JSON is read and Payment.pay is called on the caller's thread, not on the handler;
		// any missing key aborts before the SDK is called.
		final GameRoleInfo gameRoleInfo = new GameRoleInfo();
		try {
			//角色所在的服
			gameRoleInfo.setServerID(obj.getString("serverId"));
			gameRoleInfo.setServerName(obj.getString("serverName"));
			gameRoleInfo.setGameRoleName(obj.getString("roleName"));
			gameRoleInfo.setGameRoleID(obj.getString("roleId"));
			gameRoleInfo.setRoleCreateTime(obj.getString("createTime"));

			//角色当前等级
			gameRoleInfo.setGameUserLevel(obj.getString("roleLevel"));
			//当前vip等级
            gameRoleInfo.setVipLevel(obj.getString("vipLevel"));
			// Amount and unit price both come from "money" with count 1, so with money 600 both
			// are 600.
			gameRoleInfo.setGameBalance("0");
			//工会名称
			gameRoleInfo.setPartyName(obj.getString("companyName"));

			//订单信息
			final OrderInfo order = new OrderInfo();
			//设置CP订单号
			order.setCpOrderID(obj.getString("outOrderid"));
			//购买商品名称
			order.setGoodsName(obj.getString("productName"));
			//设置购买商品的数量
			order.setCount(1);
			//设置该次购买的总金额
			order.setAmount(obj.getInt("money"));
			//设置商品ID
			order.setGoodsID(obj.getString("productId"));
		    //设置商品描述
		    order.setGoodsDesc(obj.getString("productName"));
			//设置商品单价
			order.setPrice(obj.getInt("money"));
			//透传字段
			order.setExtrasParams(obj.getString("pext"));
			//支付后，给游戏后台的回调URL
			order.setCallbackUrl(obj.getString("callBackUrl"));

			Payment.getInstance().pay(mMainActivity, order, gameRoleInfo);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		// Queued only after Payment.pay has been called without a JSON error, and it only logs the
		// role info.
		m_Handler.post(new Runnable(){
			public void run(){
				Log.d("MainActivity", "充值参数---"+gameRoleInfo.toString());
			}
		});
	}

	/**
     * 上报数据到第三方
	 * @param obj
	 */
	public static void reportSdk(final double type, JSONObject obj){
		try {
            // Values read and discarded still make the report fail with JSONException when their
            // key is missing, so nothing reaches the SDK.
            obj.getString("gameAccountId");
			final String zoneId = obj.getString("serverId");
			final String serverName = obj.getString("serverName");
			final  String roleId = obj.getString("roleId");
			final String roleName = obj.getString("roleName");
			final String level = obj.getString("level");
            final String power = obj.getString("rolePower");
            final String vip = obj.getString("vipLevel");
            obj.getString("region");
            obj.getString("extend1");
			obj.getString("extend2");
			final  String createTime = obj.getString("createTime");
			// The JSON is read on the caller's thread; only the GameRoleInfo building and the SDK
			// call run on the handler.
			m_Handler.post(new Runnable(){
				public void run(){
					Log.d("MainActivity", "------------上报sdk type:"+type);
                    GameRoleInfo gameRoleInfo = new GameRoleInfo();
                    //角色所在的服
                    gameRoleInfo.setServerID(zoneId);
                    gameRoleInfo.setServerName(serverName);
                    //角色名
                    gameRoleInfo.setGameRoleName(roleName);
                    //角色id
                    gameRoleInfo.setGameRoleID(roleId);

                    gameRoleInfo.setGameBalance("0");
                    gameRoleInfo.setVipLevel(vip);
                    gameRoleInfo.setGameUserLevel(level);
                    gameRoleInfo.setPartyName("");
                    //角色创建时间
                    gameRoleInfo.setRoleCreateTime(createTime);

                    gameRoleInfo.setPartyId("");
                    gameRoleInfo.setGameRoleGender("");
                    gameRoleInfo.setGameRolePower(power);
                    gameRoleInfo.setPartyRoleId("");
                    gameRoleInfo.setPartyRoleName("");
                    gameRoleInfo.setProfessionId("");
                    gameRoleInfo.setProfession("");
                    gameRoleInfo.setFriendlist("无");
                    // Passes true only when type is exactly 1.0; every other type value gives
                    // false.
                    User.getInstance().setGameRoleInfo(mMainActivity, gameRoleInfo,type == 1.0);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 重新登录：直接退出游戏
	 */
	public static void reLogin(){
        // Goes straight through exit, so the process ends instead of returning to a login screen.
        exit();
	}
	
	/**
	 * 退出游戏
	 */
	public static void exit(){
		m_Handler.post(new Runnable(){
			public void run(){
				Sdk.getInstance().exit(mMainActivity);
				mMainActivity.finish();
				// Ends the whole process right after finish, so later queued handler tasks never
				// run.
				System.exit(0);
			}
		});
	}
	
	public static String getFileExtension(String fileName)
	{
        if (fileName == null)
        	return null;
        
        // Only the last dot counts, e.g. "a.tar.gz" gives "gz" and "name." gives an empty string.
        int lastDot = fileName.lastIndexOf('.');
        if (lastDot == -1) // 如果不含“.”号
        	return null;
        
        return fileName.substring(lastDot + 1);
	}
	
	public static boolean checkIfAssetFileExists(String pFilePathAndName)
	{
        try
        {
        	AssetManager am = mMainActivity.getAssets();	
    		String[] list;
    		
			// The parent folder is listed and its bare entry names are compared with the last
			// path segment.
			int lastSlash = pFilePathAndName.lastIndexOf('/');
			// For "img/a.png" the folder "img" is listed and "a.png" is looked for; with no slash
			// the asset root "" is listed.
			list = am.list(lastSlash == -1 ? "" : pFilePathAndName.substring(0, lastSlash));
			pFilePathAndName = pFilePathAndName.substring(lastSlash + 1);
            
    		if (list != null) 
    		{
    			for (String item : list) 
        		{
        			// Matching is exact and case sensitive against the bare entry names the
        			// AssetManager returns.
        			if(item.equals(pFilePathAndName))
        			{
        				return true;
        			}
        		}
			}
        }
        catch (final IOException e)
        {
                e.printStackTrace();
        }
        
        return false;
	}
	
	public static void getImageData(final String file_name)
	{
		m_Handler.post(new Runnable(){
			public void run(){
				String data = "";
		        try 
		        {
					// A missing file or an IOException leaves data as an empty string, and the
					// callback is still sent with that empty data.
					if( checkIfAssetFileExists(file_name) )
					{
						AssetManager am = mMainActivity.getAssets();
						InputStream is = am.open(file_name);
						int size = is.available();
			 			byte[] buffer = new byte[size];
			 			is.read(buffer);
				  		is.close();
				  		// Base64.DEFAULT inserts line breaks into long output, so JS receives
				  		// multi-line Base64 text.
				  		data = Base64.encodeToString(buffer, Base64.DEFAULT);
					}
		        }
		        catch (final IOException e) 
		        {
		        	e.printStackTrace();
		        }
		        JSONObject obj = new JSONObject();
		        try {
		        	obj.put("url", file_name);
		        	obj.put("data", data);
				} catch (JSONException e) {
					e.printStackTrace();
				}
		        // Calls CallBackToJS directly instead of going through callToJs, so it gets no
		        // retry if the native layer is not ready.
		        ExportJavaFunction.CallBackToJS(JSBridge.class, "getImageData", obj);
			}
		});
	}
	
	/**
	 * 获取电量
	 */
	public static void getBattery(){
		m_Handler.post(new Runnable(){
			public void run(){
				// The level is the capacity percentage from 0 to 100.
				BatteryManager manager = (BatteryManager) mMainActivity.getSystemService(mMainActivity.BATTERY_SERVICE);
				int level = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);//获取现在电量
				int status = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS);//获取现在的充电状态
				JSONObject obj = new JSONObject();
				Log.d("MainActivity", "-------------------电量和充电状态"+level+"--"+status);
				try {
					obj.put("level", level);
					// isCharging carries the raw BATTERY_PROPERTY_STATUS constant, not a boolean,
					// so JS has to compare it with the status codes.
					obj.put("isCharging", status);
					ExportJavaFunction.CallBackToJS(JSBridge.class, "getBattery", obj);
				} catch (JSONException e1) {
					throw new RuntimeException(e1);
				}
				
			}
		});
	}
	
	/**
	 * 调用浏览器打开url
	 * @param url
	 */
	public static void openWebView(final String url){
		m_Handler.post(new Runnable(){
			public void run(){
				// ACTION_VIEW lets the system pick the app that handles the URI, usually a browser
				// for http or https links.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				mMainActivity.startActivity(intent);
			}
		});
	}

	// 引擎原生层未就绪时每300ms重试，最多20次
	private static void dispatchCallbackToJs(final String method, final Object args, final int attempt) {
		// The first call is attempt 0, so CallBackToJS runs at most 21 times and the last retry
		// fires about 6 seconds after the first try.
		try {
			ExportJavaFunction.CallBackToJS(JSBridge.class, method, args);
		} catch (UnsatisfiedLinkError e) {
			// Retries are posted to the same handler, so later callbacks queued by callToJs may be
			// delivered before a delayed retry.
			if (attempt < 20) {
				Log.w("MainActivity", "CallBackToJS not ready, retry=" + attempt + ", method=" + method);
				m_Handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						dispatchCallbackToJs(method, args, attempt + 1);
					}
				}, 300);
			} else {
				Log.e("MainActivity", "CallBackToJS failed after retries, method=" + method, e);
			}
		} catch (Throwable t) {
			Log.e("MainActivity", "CallBackToJS failed, method=" + method, t);
		}
	}
	
	/**
	 * java调用js函数
	 * @param method
	 * @param args
	 */
	public static void callToJs(final String method, final Object args){
		// Posting here keeps SDK callbacks, whichever thread they arrive on, in one ordered queue
		// with the other bridge work.
		m_Handler.post(new Runnable(){
			public void run(){
				Log.d("MainActivity", "---------------java callback to js --method="+method+"--arg="+args);
                dispatchCallbackToJs(method, args, 0);
            }
        });
	}
}
