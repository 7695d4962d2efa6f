/*
 * Sends one POST request per instance and turns the reply into an Android Message for a
 * MessageListener. The constructor checks the activity and the network, completes the URL and adds
 * a token built from the URL, start time and app version. It then posts with a 15-second timeout.
 * On success the JSON reply is parsed into the message Bundle with its status code as msg.what,
 * and on failure a 12345 network-error message is built. dispatchMessage shows a toast or a
 * relogin dialog depending on the code, then delivers the message if the activity is still alive.
 */
package com.belbetro.xiaozhenai.utils;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.base64.TokenEncoder;
import com.belbetro.xiaozhenai.entity.Status1;

import cz.msebera.android.httpclient.Header;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestHandler {
    private Activity activity;
    AsyncHttpClient client = new AsyncHttpClient();
    private MessageListener listener;
    String url,shortUrl;
    long startTime ;
    /**
     * Static across every instance, so the network toast appears only on every second 12345
     * message app-wide, when the count is 1, 3, 5 and so on.
     */
    static int toastCount=0;
    /**
     * Both callbacks return at once when the activity is gone or finishing, so the listener then
     * receives nothing.
     */
    AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            if(activity==null || activity.isDestroyed() ||
                    activity.isFinishing()){
                return;
            }

            // Decoded with the platform default charset, which is UTF-8 on Android.
            String content = new String(response);

            Message msg = parseResponse(content);
            dispatchMessage(msg);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            if(activity==null || activity.isDestroyed() ||
                    activity.isFinishing()){
                return;
            }
            LogUtils.info(shortUrl,"urlssss="+url+"  onFailure:"+e.getMessage());
            Message msg = new Message();
            // 12345 is the shared code for transport errors and is also used when the device is
            // offline.
            msg.what = 12345;
            Bundle data = new Bundle();
            long endTime = System.currentTimeMillis();
            long consume = endTime-startTime;
            // Elapsed time counts from the request start; a failure after 20 seconds or more
            // carries a user-facing text, and a quicker failure carries an empty one.
            if(consume>=20000) {
                data.putString("msg", "网络似乎有点问题");
            }else{
                data.putString("msg", "");
            }
            data.putString("data",null);
            msg.setData(data);
            dispatchMessage(msg);
        }
    };
    public RequestHandler(Activity activity, String url, RequestParams params, MessageListener listener) {
        this.listener = listener;
        this.activity = activity;
        // With no live activity the listener is stored, but no request is sent and nothing is ever
        // delivered.
        if(activity==null || activity.isDestroyed() ||
                activity.isFinishing()){
            return;
        }

        this.url = url;
        // Used only as a log tag and taken from the URL as passed, before any prefix is added.
        shortUrl = url.replace("https://app.example/","");
        // When offline, a 12345 message is dispatched synchronously from the constructor and no
        // request is made.
        if(!CommonUtils2.isNetworkAvailable(activity)){
            Message msg = new Message();
            msg.what = 12345;
            msg.obj = "0";
            Bundle data = new Bundle();
            data.putString("data", "null");
            data.putString("msg", "请检查您的网络连接是否正常");
            msg.setData(data);
            dispatchMessage(msg);
            return;
        }

        if(!url.startsWith("http:") && !url.startsWith("https:")){
            // This rewrites the parameter, not the field, so this.url keeps the value as passed
            // and is what the logs show.
            url = "https://app.example/"+url;
        }
        url = ServerAddress.resolve(url);
        AppUiHelper.versionName = CommonUtils2.getVersionName(activity);
        if(params==null){
            params = new RequestParams();
        }

        startTime = System.currentTimeMillis();
        // The token joins three parts with hyphens: the first 20 characters of
        // TokenEncoder.encode(url + startTime), the start time in milliseconds and the version
        // name. encode must therefore return at least 20 characters.
        params.put("token",TokenEncoder.encode(url+startTime).substring(0,20)+"-"+startTime+"-"+AppUiHelper.versionName);
        client.setTimeout(15000);
        client.post(url, params, responseHandler);

        LogUtils.info(shortUrl,"访问接口="+this.url+"  接口参数params:"+params);


    }

    /**
     * Starts from msg.what 10006 with an empty data entry. A non-empty body has every top-level
     * JSON key copied into the Bundle as a string, then Status1 supplies the code, msg and
     * request, from a nested status object if present and otherwise from top-level fields. For
     * example, {"status":{"code":0,"msg":"ok"}} gives what 0 and msg "ok". Invalid JSON keeps
     * 10006 with a format-error message, and an empty body keeps 10006 with a string resource.
     */
    public Message parseResponse(String response){
        LogUtils.info("handle", "url:"+url+"   返回结果:" + response);
        LogUtils.info(shortUrl, "url:"+url+"   返回结果:" + response);
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putString("data", "");
        msg.what = 10006;
        if (!response.equals("")){
            try {
                JSONObject object = new JSONObject(response);
                Iterator iterator = object.keys();
                while (iterator.hasNext()) {
                    String key = (String)iterator.next();
                    data.putString(key, object.get(key).toString());
                }
                Gson gson = new Gson();
                Status1 status1 = gson.fromJson(response, new TypeToken<Status1>() {}.getType());
                if(status1!=null) {
                    if (status1.getStatus() != null) {
                        msg.what = status1.getStatus().getCode();
                        data.putString("code", status1.getStatus().getCode() + "");
                        data.putString("msg", status1.getStatus().getMsg());
                        data.putString("request",status1.getStatus().getRequest());
                    } else {
                        msg.what = status1.getCode();
                        data.putString("code", status1.getCode() + "");
                        data.putString("msg", status1.getMsg());
                        data.putString("String", status1.getRequest());
                    }
                }
            } catch (JSONException e) {
                data.putString("msg", "数据格式异常");
                e.printStackTrace();

            }
        }else if(response.equals("")){
            data.putString("msg", activity.getString(R.string.handlefail));
        }
        msg.setData(data);
        return msg;
    }

    /**
     * What happens depends on the code. 12345 may show a toast, 10001 may prompt a relogin, 0 does
     * nothing, and any other code toasts its msg unless a media chat is pending. The same message
     * is then passed to the listener, 10006 parse failures included.
     */
    public void dispatchMessage(Message msg) {


        Bundle data = msg.getData();
        if(data!=null){
            String responseMsg ;
            switch (msg.what) {

                case 12345:
                    if(toastCount%2==1)
                    Toast.makeText(activity,"请检查您的网络连接是否正常！",Toast.LENGTH_SHORT).show();
                    toastCount++;
                    break;
                // Clears the saved audio-login flag. The relogin dialog appears only while
                // reloginPromptAllowed is true, and showing it resets the flag, so repeated 10001 replies
                // show no further dialog. Button 2 logs out.
                case 10001:
                    try {
                        if(activity==null || activity.isDestroyed() ||  activity.isFinishing()){
                            return;
                        }
                        // Runs for every 10001 reply from a live activity, even one that carries
                        // no usable message.
                        SharedPrefs.put(activity, "xza_audiologin","0");
                        responseMsg = data.getString("msg");
                        // "null" is excluded because a JSON null becomes the text "null" when
                        // parseResponse copies it with toString.
                        if (responseMsg != null && !responseMsg.equals("") && !responseMsg.equals("null")) {
                            if(AppUiHelper.reloginPromptAllowed==false){
                                break;
                            }
                            AppUiHelper.reloginPromptAllowed=false;
                            DialogHelper dialogHelper = new DialogHelper(activity);
                            dialogHelper.showDialog(1,"","","重新登录",null, responseMsg, new DialogHelper.DialogClickListener()
                            {
                                @Override
                                public void onClick(int type)
                                {
                                    switch (type)
                                    {
                                        // Type 1 takes no action here.
                                        case 1:

                                            break;
                                        case 2:
                                            FormUtils.logout(activity,false);

                                            break;
                                    }
                                }
                            });
                        }

                    }catch (Exception e){

                    }
                    break;

                case 0:
                    break;
                default:
                    responseMsg = data.getString("msg");
                    if (responseMsg != null && !responseMsg.equals("") && !responseMsg.equals("null") ) {
                        if(!AppUiHelper.mediaChatPending) {
                            Toast.makeText(activity, responseMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
        // The listener is not called once the activity is destroyed or finishing.
        if(activity==null || activity.isDestroyed() ||
                activity.isFinishing()){
            return;
        }

        // listener must be non-null by this point.
        listener.deliver(msg);
    }

    /**
     * Receives each message dispatched while the activity is alive, with the code in msg.what and
     * the reply fields in its Bundle.
     */
    public interface MessageListener {
        void deliver(Message msg);
    }
}
