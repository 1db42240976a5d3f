/*
 * Connects the Unity game to the U8 SDK and to two analytics services (BenzEvent and
 * JHAnalysisApi). onCreate registers the listener from getU8SDKListener and starts U8; the
 * listener turns init, login and logout results into UnityPlatformDelegate callbacks and analytics
 * events. Calls from Unity go through invokeSDKMethod, stat, login, uniPay and the other
 * overrides. stat caches the current server and role in the fields below, and submitRoleData sends
 * that cache to U8 as JSON. Nothing is sent until stat has reported entering a server or creating
 * a role. The activity lifecycle overrides forward each event to U8 before the superclass.
 */
package com.solberen.android.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.solberen.android.BenjieUnityPlayerActivity;
import com.jh.analysis.JHAnalysisApi;
import com.jh.game.sdk.JHApi;
import com.u8.sdk.DefaultU8SDKListener;
import com.u8.sdk.IU8SDKListener;
import com.u8.sdk.InitResult;
import com.u8.sdk.PayParams;
import com.u8.sdk.PayResult;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.plugin.U8Pay;
import com.u8.sdk.plugin.U8User;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class YoudianPlatformSDK extends UnityPlatformSDK {

	protected static final String TAG = "BJPlatformSDK";

    /**
     * Cache of the current server and role, filled by stat and read by submitRoleData. roleid is
     * also used by payConfirm and uniPay for their analytics events. Each starts empty, or at the
     * default shown, until stat assigns it.
     */
    protected String zoneid = "";
    protected String zonename = "";
    protected String roleid = "";
    protected String rolename = "";
    /**
     * No code in this class assigns professionid, profession, gender, balanceid, balancename,
     * partyroleid or partyrolename, so every submitRoleData record carries these initial values.
     */
    protected String professionid = "0";
    protected String profession = "无";
    protected String gender = "无";
    protected String rolelevel = "";
    protected String power = "";
    protected String vip = "";
    protected String balanceid = "";
    protected String balancename = "钻石";
    protected String balancenum = "";
    protected String partyid = "";
    protected String partyname = "";
    protected String partyroleid = "0";
    protected String partyrolename = "无";

    /**
     * Set only when stat gets type 20001 or 20002 with role data. Cleared only by invokeSDKMethod 20005.
     */
    protected boolean isLoginServer = false;


    @Override
	public void onCreate(BenjieUnityPlayerActivity activity, Bundle savedInstanceState) {

		super.onCreate(activity, savedInstanceState);
        super.showSplash(activity);
        JHAnalysisApi.getInstance().SubmitAction("HEALTH_NOTICE");
        BenzEvent.logEvent(contextActivity, "initSDK");
	    // The listener is registered before init so that it is in place when init reports back
	    // through onInitResult.
	    U8SDK.getInstance().setSDKListener(getU8SDKListener());
        U8SDK.getInstance().init(activity);
	    U8SDK.getInstance().onCreate();
	}
    /**
     * Builds the callbacks U8 uses to report back. Each callback reports the outcome to Unity
     * through UnityPlatformDelegate.getSDK(), logs an analytics event, or sends an exitServer
     * record; onPayResult only writes to the log.
     */
    private IU8SDKListener getU8SDKListener() {

	    return new DefaultU8SDKListener(){

            @Override
            public void onInitResult(InitResult initResult) {

                JSONObject jsonObject = new JSONObject();

                try {

                    String extension = initResult.getExtension();
                    JSONTokener jsonParser = new JSONTokener(extension);
                    // When the extension is not valid JSON, the JSONException is caught and
                    // jsonObject stays the empty object created above, so the length check below
                    // ignores the result.
                    jsonObject = (JSONObject) jsonParser.nextValue();

                } catch (JSONException e) {

                    e.printStackTrace();
                }

                // An empty object, whether from a parse failure or from an extension of "{}", runs
                // neither branch: Unity gets no init callback and init is not retried.
                if (jsonObject.length() > 0) {

                    int retCode = jsonObject.optInt("initCode");

                    Log.e(TAG, "onInitResult----retCode:"+retCode);

                    // Any code other than 1 re-runs init and onCreate, including a missing
                    // initCode, which optInt reads as 0. This retries each time a failure is
                    // reported, and nothing here limits the number of retries.
                    if (1 != retCode) {

                        U8SDK.getInstance().init(contextActivity);
                        U8SDK.getInstance().onCreate();
                        BenzEvent.logEvent(contextActivity, "initSDKFail");
                    } else {

                        UnityPlatformDelegate.getSDK().U3dSDKInitFinishCallback(null);
                        BenzEvent.logEvent(contextActivity, "initSDKSuccess");
                    }
                }
            }

            @Override
            public void onLoginResult(
                    String loginResult) {
                super.onLoginResult(loginResult);

                final Map<String, String>  eventAttributes = new HashMap<String, String>();
                eventAttributes.put("channel", getThirdChannel());
                eventAttributes.put("result", loginResult);

                if (loginResult.equals("fail")) {

                    Log.e(TAG, "login Fail");
                    BenzEvent.logEvent(contextActivity, "loginFail", eventAttributes);
                    UnityPlatformDelegate.getSDK().U3dLoginFailCallback();
                } else {

                    Log.e(TAG,loginResult);
                    try {
                        JSONObject obj = new JSONObject(loginResult);

                        String uid = obj.getString("uid");
                        // The key's value is discarded; the call only requires that it exists. If
                        // "key" is missing, getString throws a JSONException, and the catch below
                        // treats the login as failed.
                        obj.getString("key");

                        if (uid.isEmpty()) {

                            UnityPlatformDelegate.getSDK().U3dLoginFailCallback();
                            BenzEvent.logEvent(contextActivity, "loginFail", eventAttributes);
                        }
                        else {
                            JHAnalysisApi.getInstance().SubmitAction("JIANGHU_LOGIN_FINISH");
                            // The same uid is passed as both arguments.
                            UnityPlatformDelegate.getSDK().U3dLoginSuccessCallback(uid, uid);
                            BenzEvent.logEvent(contextActivity, "loginSuccess", eventAttributes);
                        }
                    } catch (JSONException e) {

                        Log.e(TAG,e.toString());
                        UnityPlatformDelegate.getSDK().U3dLoginFailCallback();
                        BenzEvent.logEvent(contextActivity, "loginFail", eventAttributes);
                    }

                }
            }

            @Override
            public void onLogout() {
                super.onLogout();

                Log.e(TAG, "onLogout success");
                UnityPlatformDelegate.getSDK().U3dLoginFailCallback();
                BenzEvent.logEvent(contextActivity, "logoutSuccess");
                submitRoleData("exitServer");
            }

            @Override
            public void onPayResult(
                    PayResult payResult) {
                Log.e(TAG,"result.getRetCode()  "+ payResult.getRetCode());
                switch (payResult.getRetCode()){
                    case "sucess":
                        Log.i(TAG, "订购成功，订单号：" + payResult.getExtension());
                        break;
                    case "quit":
                        Log.i(TAG, "订购取消，订单号：" + payResult.getExtension());
                        break;
                    case "fail":
                        Log.i(TAG, "订购失败，订单号：" + payResult.getExtension());
                        break;
                }
            }

            @Override
            public void onSwitchAccount() {
                super.onSwitchAccount();

                submitRoleData("exitServer");
            }

            @Override
            public void onSwitchAccount(String result) {
                super.onSwitchAccount(result);

                submitRoleData("exitServer");
            }
        };
    }

    @Override
	public void invokeSDKMethod(int methodId, String param) {

		super.invokeSDKMethod(methodId, param);
        Log.e(TAG, methodId+"----------content----:"+param);
        if (40001 == methodId) {
            BenzEvent.logEvent(contextActivity, "unityStartUp");
        } else if (40002 == methodId) {
            BenzEvent.logEvent(contextActivity, "beforeLogin");
        } else if (40003 == methodId) {
            BenzEvent.logEvent(contextActivity, "afterLogin");
        } else if (40004 == methodId) {
            BenzEvent.logEvent(contextActivity, "startGame");
        } else if (40005 == methodId) {
            BenzEvent.logEvent(contextActivity, "createRolePage");
        } else if (40006 == methodId) {
            JHAnalysisApi.getInstance().SubmitAction("GAME_ROLE_CREATED");
            BenzEvent.logEvent(contextActivity, "createRoleSuccess");
        } else if (40007 == methodId) {
            BenzEvent.logEvent(contextActivity, "inGame");
        } else if (40008 == methodId) {
            BenzEvent.logEvent(contextActivity, "showUnitySplash");
            JHAnalysisApi.getInstance().SubmitAction("LAUNCH_IMAGE");
        } else if (40009 == methodId) {
            BenzEvent.logEvent(contextActivity, "closeUnitySplash");
        } else if (40010 == methodId) {
            BenzEvent.logEvent(contextActivity, "playCG");
        } else if (40011 == methodId) {
            BenzEvent.logEvent(contextActivity, "enterGamePage");
            JHAnalysisApi.getInstance().SubmitAction("LOGIN_VIEW");
        } else if (40012 == methodId) {
            BenzEvent.logEvent(contextActivity, "versionCheck");
        } else if (40013 == methodId) {
            BenzEvent.logEvent(contextActivity, "versionCheckSuccess");
        } else if (40014 == methodId) {
            BenzEvent.logEvent(contextActivity, "versionCheckFail");
        } else if (40015 == methodId) {
            BenzEvent.logEvent(contextActivity, "loginServer");
        } else if (40016 == methodId) {
            BenzEvent.logEvent(contextActivity, "loginServerSuccess");
        } else if (40017 == methodId) {
            BenzEvent.logEvent(contextActivity, "loginServerFail");
        } else if (40018 == methodId) {
            BenzEvent.logEvent(contextActivity, "playCGFail");
        } else if (40019 == methodId) {
            BenzEvent.logEvent(contextActivity, "accountLoginStateAction");

        } else if (40020 == methodId) {
            JHAnalysisApi.getInstance().SubmitAction("CP_LOGIN_FINISH");
        } else if (40021 == methodId) {
            JHAnalysisApi.getInstance().SubmitAction("GAME_LOADING_BEGIN");
        } else if (40050 == methodId) {
            JHAnalysisApi.getInstance().SubmitAction("GAME_LOADING_FINISH");
        } else if (40022 == methodId){
            JHApi.State(contextActivity,1);
        } else  if (40023 == methodId){
            JHApi.State(contextActivity,2);
        }

        // This is checked apart from the chain above. After 20005, submitRoleData sends nothing
        // until stat gets type 20001 or 20002 again.
        if (20005 == methodId){
            isLoginServer = false;
        }
	}

	@Override
	public void login() {
        Log.e(TAG, "login----------");
	    BenzEvent.logEvent(contextActivity, "login");
        JHAnalysisApi.getInstance().SubmitAction("JIANGHU_LOGIN_BEGIN");
	    U8SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                U8User.getInstance().login();
            }
        });
	}

	@Override
	public void logout() {
        Log.e(TAG, "logout----------");
		// The flag is cleared before U8 is asked to log out. When U8 does not support logout,
		// clearing the flag and logging the event is all this method does.
		isLogined = false;
		BenzEvent.logEvent(contextActivity, "logout");
        if (U8User.getInstance().isSupport("logout")) {
            U8User.getInstance().logout();
        }
	}

	@Override
    public boolean isLogined() {
        Log.e(TAG, "isLogined----------"+isLogined);
        return isLogined;
    }

    @Override
    public boolean IsSDKSupportLogout() {

        boolean isSupportLogout = U8User.getInstance().isSupport("logout");
        Log.e(TAG, "isSupportLogout:"+isSupportLogout);
        return isSupportLogout;
    }


    @Override
	public void confirmExit(int type) {

        boolean isSupportExit = U8User.getInstance().isSupport("exit");
	    BenzEvent.logEvent(contextActivity, "exit");
        Log.e(TAG,"isSupportExit-----:"+isSupportExit);
        if(isSupportExit) {
            U8SDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    U8User.getInstance().exit();
                }
            });
        }else{
           exit();
        }
        submitRoleData("exitServer");
    }

	@Override
	public void onStart(BenjieUnityPlayerActivity activity) {

        U8SDK.getInstance().onStart();
		super.onStart(activity);
	}

	@Override
	public void onResume(BenjieUnityPlayerActivity activity) {
        U8SDK.getInstance().onResume();
		super.onResume(activity);

	}

	@Override
	public void onPause(BenjieUnityPlayerActivity activity) {
        U8SDK.getInstance().onPause();
		super.onPause(activity);

	}

	@Override
	public void onStop(BenjieUnityPlayerActivity activity) {
	    U8SDK.getInstance().onStop();
		super.onStop(activity);

	}

	@Override
	public void onDestroy(BenjieUnityPlayerActivity activity) {
        U8SDK.getInstance().onDestroy();
		super.onDestroy(activity);
	}

	@Override
	public void onRestart(BenjieUnityPlayerActivity activity) {
        U8SDK.getInstance().onRestart();
		super.onRestart(activity);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        U8SDK.getInstance().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onNewIntent(Intent intent) {

        U8SDK.getInstance().onNewIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	public void payConfirm(final String orderId, String itemId, double price, final String extra) {
	    Log.e(TAG,"orderId :" + orderId+"  itemId:" + itemId
	        +"  price:"+price +" extra:" + extra);

		try {

            BenzEvent.logPaySuccess(itemId, itemId, 1, price, "CNY", orderId, roleid);
		} catch (Exception e) {
			Log.e(TAG,e.toString());
		}
	}

	@Override
	public void uniPay(String param) {
		Log.e(TAG,"uniPay content: " + param);

		try {

			JSONObject json = parseJson(param);
			// The price goes to U8 in fen, rounded to the nearest fen. For example, 6.0 yuan
			// becomes 600 and 19.99 yuan 1999.
			int price = (int) Math.round(json.getDouble("price") * 100);// 价格（分）
            String itemId = json.getString("itemId");// 商品id
			String itemName = json.getString("itemName");// 商品名字
			String orderNo = json.getString("orderNo");// 商成生成的订单号
			String roleId = json.getString("roleId");// 角色id
			String roleLevel = json.getString("roleLevel");// 角色等级
			String roleName = json.getString("roleName");// 角色名字
			int serverId = json.getInt("serverId");// 游戏服号
			String serverName = json.getString("serverName");// 游戏服名
			String vipLevel = json.getString("vipLevel");
            String battlePower = json.getString("battlePower");
            String balanceNum = json.getString("balanceNum");
            String societyId = json.getString("societyId");
            String societyName = json.getString("societyName");

            PayParams payParams = new PayParams();
            payParams.setProductId(itemId);
            payParams.setOrderID(orderNo);
            payParams.setPrice(price);
            payParams.setProductName(itemName);

			// Payment starts before the order event is logged. Its outcome arrives at onPayResult,
			// which only logs it.
			U8Pay.getInstance().pay(payParams);
			// Like payConfirm, this logs the price in yuan. The role id comes from the
			// last stat call, not from this payload.
			BenzEvent.logPlaceOrder(itemName, itemId, 1, price / 100.0, "CNY", orderNo, roleid);

		} catch (Exception e) {

			Log.e(TAG, e.toString());
		}

	}
	@Override
	public void stat(int type, String param) {
		Log.e(TAG,  "sdkType---:" + type+"---content---:" + param);
		try {

			JSONObject json = parseJson(param);

			String serverId = json.getString("serverId");
			String serverName = json.getString("serverName");

			this.zoneid = serverId;
			this.zonename = serverName;

            boolean isRoleInfoValid = false;

			if(json.has("roleId")) {

                // All role values are read before any field is assigned. A payload with roleId but
                // missing another role key, or with a roleLevel that is not an int, leaves the
                // cached role unchanged, although the zone fields above have already changed.
                String roleId = json.getString("roleId");
                String roleName = json.getString("roleName");
                int roleLevel = json.getInt("roleLevel");
                String vipLevel = json.getString("vipLevel");
                String battlePower = json.getString("battlePower");// 分数
                String balanceNum = json.getString("balanceNum");// 钻石剩余量
                String societyId = json.getString("societyId");
                String societyName = json.getString("societyName");

                this.roleid = roleId;
                this.rolename = roleName;
                this.rolelevel = roleLevel +"";
                this.power = battlePower;
                this.vip = vipLevel;
                this.balancenum = balanceNum;
                this.partyid = societyId;
                this.partyname = societyName;

                isRoleInfoValid = true;
            }

            // Types other than 20001, 20002 and 20003 only refresh the cache. A 20003 that arrives
            // before any 20001 or 20002 still logs the levelUp analytics event, but submitRoleData
            // sends nothing for it.
            if (isRoleInfoValid) {

                if (20001 == type) {
                    Log.e(TAG, "onEnterGame");
                    isLoginServer = true;
                    submitRoleData("enterServer");
                } else if (20003 == type) {
                    Log.e(TAG, "onLevelUp");
                    submitRoleData("levelUp");
                    BenzEvent.logEvent(contextActivity, "levelUp");

                } else if (20002 == type) {
                    // A role is created on a server before it enters the game with 20001, so this
                    // sets isLoginServer too, or the createRole record would be dropped.
                    isLoginServer = true;
                    submitRoleData("createRole");
                }
            }
			
		} catch (Exception e) {

			Log.e(TAG, e.toString());
		}
	}

    /**
     * Sends the cached role as one record of 18 string fields, with type naming the event
     * (enterServer, createRole, levelUp or exitServer). It reads the fields as they stand at the
     * moment of the call, so stat must refresh them before an enterServer or levelUp record is
     * sent.
     */
    private void submitRoleData(String type) {

        // Until stat reports entering a server or creating a role, every submit is silently skipped, including
        // exitServer from logout, switch account and exit.
        if (!isLoginServer){
            return;
        }

        Log.e(TAG,"submitRoleData    type   :"+type);

        // role data is handed to the SDK as JSON in the server name field
        UserExtraData extraData = new UserExtraData();
        JSONObject param = new JSONObject();
        try {
            param.put("type", type);
            param.put("zoneid", this.zoneid);
            param.put("zonename", this.zonename);
            param.put("roleid", this.roleid);

            param.put("rolename", this.rolename);
            param.put("professionid", this.professionid);
            param.put("profession", this.profession);
            param.put("gender", this.gender);
            param.put("rolelevel", this.rolelevel);
            param.put("power", this.power);
            param.put("vip", this.vip);
            param.put("balanceid", this.balanceid);
            param.put("balancename", this.balancename);
            param.put("balancenum", this.balancenum);
            param.put("partyid", this.partyid);
            param.put("partyname", this.partyname);
            param.put("partyroleid", this.partyroleid);
            param.put("partyrolename", this.partyrolename);
        } catch (JSONException e) {
            // If a put fails, the record is still sent with whatever keys were added before the
            // failure.
            e.printStackTrace();
        }

        Log.e(TAG,"param json  :"+param.toString());
        // Server name is the only UserExtraData field this code sets; it carries the whole record.
        extraData.setServerName(param.toString());
        U8User.getInstance().submitExtraData(extraData);
    }

    @Override
	public String getThirdChannel() {
        // 当前 SDK channel
        String pckChannel = "youdian_";
        try {
            pckChannel = "youdian_" + U8Pay.getInstance().getChannelInfo();
        } catch (Exception e) {
            Log.e(TAG, "getThirdChannel fail", e);
        }
        Log.e(TAG,"channel ----:"+pckChannel);
        return pckChannel;
	}
}
