/*
 * Shows one voice game (tongue twister, brain teaser, movie line, song or picture story) and lets
 * the user record and send an MP3 answer. It runs in one of two modes: with a "games" extra it
 * answers an existing recording, which it loads and can play; with a "game" extra it is a fresh
 * challenge to another user and isbutton is true. onCreate calls method_getgame, and handler
 * message 100 renders the parsed Game. After the permission callback, recording starts and a Timer
 * posts message 0 every second. Stopping uploads the file, and message 200 then sends a chat
 * message and finishes, with gameid, id, touchTime and url_shangchuan shared across these
 * callbacks.
 */
package com.belbetro.xiaozhenai.activity;

import android.app.Dialog;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.czt.mp3recorder.MP3Recorder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.common.MHandler;
import com.belbetro.xiaozhenai.db.ChatMessage;
import com.belbetro.xiaozhenai.entity.Game;
import com.belbetro.xiaozhenai.entity.Games;
import com.belbetro.xiaozhenai.entity.UrlAndId;
import com.belbetro.xiaozhenai.util.Common;
import com.belbetro.xiaozhenai.util.DialogUtil;
import com.belbetro.xiaozhenai.util.GloableContact;
import com.belbetro.xiaozhenai.util.MediaGameManager;
import com.belbetro.xiaozhenai.util.Messagemanager;
import com.belbetro.xiaozhenai.utils.ServerAddress;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 游戏详情
 *
 */

@ContentView(R.layout.activity_my_game)
public class SheQu_GameDetialsActivity extends BaseActivity {
    @ViewInject(R.id.ll_input)
    private LinearLayout ll_input;
    @ViewInject(R.id.img_input)
    private ImageView img_input;
    @ViewInject(R.id.ll_input1)
    private LinearLayout ll_input1;
    @ViewInject(R.id.text_input1)
    private TextView text_input1;
    @ViewInject(R.id.text_input2)
    private TextView text_input2;
    @ViewInject(R.id.text_input)
    private TextView text_input;
    @ViewInject(R.id.start_recoder)
    private TextView start_recoder;
    /**
     * Relative URL of the uploaded answer, filled from the add_game response and embedded in the
     * chat message content built by message 200.
     */
    String url_shangchuan = "";
    /**
     * Server-relative path of the recording being answered; it is appended to the server host when
     * played.
     */
    String url_bofang = "";
    /**
     * Starts as the answered recording's id and is sent as "lid"; a successful upload replaces it
     * with the id the server returns for the new recording.
     */
    String id = "";
    /**
     * Picture name chosen from type in onCreate; it stays null for a type outside "1" to "5".
     */
    String mode;
    /**
     * True in challenge mode (a "game" extra), false when answering a "games" record; it picks the
     * chat recipient and whether praise and autoplay apply.
     */
    boolean isbutton = false;
    /**
     * Every recording goes to this one file, so each new take overwrites the previous one.
     */
    String path = Environment.getExternalStorageDirectory() + "/game.mp3";
    private MP3Recorder mRecorder = new MP3Recorder();
    String type;
    String gameid;
    Games games;
    Game game;
    String game_name;
    String game_log;
    String game_uid;
    /**
     * Seconds recorded, incremented on the Timer thread and uploaded as voice_time and as the chat
     * message's time.
     */
    int touchTime = 0;
    @ViewInject(R.id.next)
    private TextView next;
    @ViewInject(R.id.chat_game_time)
    private TextView chat_game_time;
    private AnimationDrawable preViewAnim;


    /**
     * Display-only minute and second counters for the mm:ss clock, kept apart from touchTime.
     */
    private int minute = 0;
    private int second = 0;
    Timer timer;
    @ViewInject(R.id.iv_game_prise)
    private ImageView iv_game_prise;
    @ViewInject(R.id.game_voice_time)
    private TextView game_voice_time;
    @ViewInject(R.id.tv_voice_start)
    private LinearLayout tv_voice_start;
    @ViewInject(R.id.have_game)
    private LinearLayout have_game;
    @ViewInject(R.id.have_tip)
    private TextView have_tip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ib_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mRecorder.isRecording()) {
                    mRecorder.stop();
                }
                finish();
            }
        });
        // The presence of the "games" extra selects answer mode; otherwise a "game" extra is
        // required, or the getter calls below fail on null.
        if (getIntent().hasExtra("games")) {
            isbutton = false;
            games = (Games) getIntent().getSerializableExtra("games");
            type = games.getType();
            gameid = games.getGameid();
            url_bofang=games.getContent();
            id = games.getId();
            String time=games.getVoice_time();
            settext(time);
            have_game.setVisibility(View.VISIBLE);
            have_tip.setVisibility(View.VISIBLE);
            // The user's own recording hides the record and next controls, so nobody answers
            // themselves.
            if (games.getUid().equals(getUserInfo().getUid())){
                tv_voice_start.setVisibility(View.GONE);
                next.setVisibility(View.GONE);
            }
        } else {
            isbutton = true;
            game = (Game) getIntent().getSerializableExtra("game");
            game_name = game.getNack_name();
            game_log = game.getHead_img();
            game_uid = game.getUid();
            type = game.getType();
            gameid = game.getId();
            have_game.setVisibility(View.INVISIBLE);
            have_tip.setVisibility(View.INVISIBLE);

        }
        // Maps the type code to title and mode; an unknown code leaves both unchanged, and a null
        // type throws here.
        if (type.equals("1")) {
            tv_title.setText("快说绕口令");
            mode = "rao";
        }
        if (type.equals("2")) {
            tv_title.setText("脑筋急转弯");
            mode = "header";
        }
        if (type.equals("3")) {
            tv_title.setText("演绎电影台词");
            mode = "movie";
        }
        if (type.equals("4")) {
            tv_title.setText("唱热门歌曲");
            mode = "sing";
        }
        if (type.equals("5")) {
            tv_title.setText("看图讲故事");
            mode = "say";
        }
        // Mode 2 loads the exact game by sid and lid, with isnext false so message 100 autoplays
        // the stored recording.
        method_getgame(2);
        next.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        next.getPaint().setAntiAlias(true);
        set_swip_back();

    }

    /**
     * Formats seconds as minutes and seconds, e.g. "75" gives 1 and 75%60=15, so "1'15''"; "120"
     * gives "2'"; "45" gives "45''". Non-numeric or null input throws inside the try and clears
     * the label.
     */
    private void settext(String time) {
        try {
            int times=Integer.valueOf(time);
            if (times>=60){
                if (times%60==0){
                    game_voice_time.setText(times/60+"'");
                }else {
                    game_voice_time.setText(times/60+"'"+times%60+"''");
                }
            }else {
                game_voice_time.setText(time+"''");
            }
        }catch (Exception e){
            game_voice_time.setText("");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while recording stops and uploads instead of leaving; the activity then finishes
        // from message 200. Returning without calling super skips the default back handling in
        // both branches.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mRecorder.isRecording()) {
                stoprecorder();
                upLoadFileAndSendSoud(path);
            } else {
                finish();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Event(value = R.id.next)
    private void onnext(View view) {
        // The record label reads "开始" only while idle, so switching games is refused during a
        // recording.
        if (start_recoder.getText().equals("开始")) {
            if (preViewAnim != null && preViewAnim.isRunning()) {
                preViewAnim.stop();
            }
            MediaGameManager.release();
            // Mode 1 asks for another game of the same type and sets isnext, so the new game is
            // shown without autoplay.
            method_getgame(1);
            have_game.setVisibility(View.INVISIBLE);
            have_tip.setVisibility(View.INVISIBLE);
        } else {
            Common.tip(SheQu_GameDetialsActivity.this, "当前状态下无法切换");
        }
    }

    @Event(value = R.id.iv_game_prise)
    private void ongameprise(View view) {
        add_praise();
    }

    /**
     * Sends ucode and the current record id as lid; only a response whose data contains "成功"
     * switches the icon through message 999.
     */
    private void add_praise() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("ucode", getCode());
        requestParams.put("lid", id);
        new MHandler(SheQu_GameDetialsActivity.this, "https://www.appserver.example/api.php/Game/add_praise", requestParams, false, null, null, true, true, new MHandler.DataCallBack() {
            @Override
            public void returnMessage(Message message) {
                switch (message.what) {
                    case 0:
                        String data = message.getData().getString("data");
                        if (data.contains("成功")) {
                            handler.sendEmptyMessage(999);
                        }
                        break;

                }
            }
        });


    }

    @Event(value = R.id.have_game)
    private void onhave_game(View view) {
        // Stops any running speaker animation first so two animations never run on the view at
        // once.
        if (preViewAnim != null) {
            preViewAnim.stop();
        }
        final View voiceviews = findViewById(R.id.tv_game_voice);
        voiceviews.setBackgroundResource(R.drawable.voice_play_animation_left_bai);
        preViewAnim = (AnimationDrawable) voiceviews.getBackground();
        preViewAnim.start();
        // The completion listener restores the static voice icon and resets the player for the
        // next play.
        MediaGameManager.playSound(1, preViewAnim, voiceviews, "https://www.appserver.example" + url_bofang, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                preViewAnim.stop();
                voiceviews.setBackgroundResource(R.drawable.yuyin3);
                mp.reset();
            }
        });
    }

    @Event(value = R.id.tv_voice_start)
    private void onVoiceStartClick(View view) {
        // The label doubles as recording state: "开始" means idle, so this tap starts recording, and
        // any other label means stop and upload.
        if (start_recoder.getText().equals("开始")) {
            if (preViewAnim != null) {
                preViewAnim.stop();
            }
            MediaGameManager.release();

            // Recording continues in permissionSuccess with request code 14 once the record
            // permission is granted.
            requestPermission(GloableContact.recode_permisson, 14);
        } else {
            stoprecorder();
            upLoadFileAndSendSoud(path);
        }
    }

    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        switch (requestCode) {
            case 14:
                // The output file must be set before start, and the fixed path overwrites any
                // earlier take.
                mRecorder.setFile(new File(path));
                try {
                    // The timer starts before the recorder, so if start throws, reset cancels it
                    // and the clock is hidden while the label stays "开始".
                    showRecordingDialog();
                    mRecorder.start();
                } catch (IOException e) {
                    e.printStackTrace();
                    reset();
                    chat_game_time.setVisibility(View.INVISIBLE);
                    return;
                }
                start_recoder.setText("结束");

                break;
        }
    }

    public void showRecordingDialog() {
        // Clears counters from any earlier take; the first tick comes after 1000 ms and then every
        // 1000 ms.
        touchTime = 0;
        minute = 0;
        second = 0;
        chat_game_time.setVisibility(View.VISIBLE);
        chat_game_time.setText("00:00");
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread, so views are not touched here; message 0 moves the
                // clock update to the handler.
                touchTime = touchTime + 1;
                handler.sendEmptyMessage(0);
            }
        }, 1000, 1000);

    }

    public void reset() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Leaves the label alone: it only returns to "开始" on a failed upload, since success finishes
     * the activity.
     */
    private void stoprecorder() {
        mRecorder.stop();
        chat_game_time.setVisibility(View.INVISIBLE);
        reset();
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // Takes the id of the game just loaded, so "next" changes which game_id is
                    // uploaded and which game the chat message names.
                    gameid = game.getId();
                    if (type.equals("5")) {
                        img_input.setVisibility(View.VISIBLE);
                        ll_input.setVisibility(View.GONE);
                        // Type 5 is a picture story, so the content is an image path shown in
                        // img_input instead of text.
                        x.image().bind(img_input, ServerAddress.resolve("https://www.appserver.example" + game.getGamecontent()));
                    } else {
                        ll_input.setVisibility(View.VISIBLE);
                        img_input.setVisibility(View.GONE);
                        String gc = game.getGamecontent();
                        if (type.equals("4")) {
                            // Song content is expected as lyric-Song<Singer>: e.g. "la
                            // la-Hit<Star>" splits into "la la" and "Hit<Star>", which becomes
                            // "Hit-Star" and then ["Hit","Star"], so text_input1 shows "Star" and
                            // text_input2 "Hit".
                            String[] str = gc.split("-");
                            String[] names = str[1].replace("<", "-").replace(">", "").split("-");
                            text_input1.setText(names[1]);
                            text_input2.setText(names[0]);
                            text_input.setText(str[0]);
                            ll_input1.setVisibility(View.VISIBLE);

                        } else {
                            ll_input1.setVisibility(View.GONE);
                            text_input.setText(gc);
                        }
                    }
                    // Praise state and playback only exist when answering a stored recording.
                    if (!isbutton) {
                        if (game.getPraised().equals("1")) {
                            iv_game_prise.setImageResource(R.mipmap.yizan);
                        } else {
                            iv_game_prise.setImageResource(R.mipmap.weizan);
                        }
                        if (preViewAnim != null) {
                            preViewAnim.stop();
                        }
                        // Autoplay runs only after the initial mode 2 load; a game fetched through
                        // "next" is shown silently.
                        if (!isnext) {
                            final View voiceviews = findViewById(R.id.tv_game_voice);
                            voiceviews.setBackgroundResource(R.drawable.voice_play_animation_left_bai);
                            preViewAnim = (AnimationDrawable) voiceviews.getBackground();
                            preViewAnim.start();
                            MediaGameManager.playSound(1, preViewAnim, voiceviews, "https://www.appserver.example" + url_bofang, new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    preViewAnim.stop();
                                    voiceviews.setBackgroundResource(R.drawable.yuyin3);
                                    mp.reset();
                                }
                            });
                        }
                    }
                    break;
                case 200:
                    // Packs type, game id, record id, uploaded URL and seconds as query parameters
                    // after the mode picture, and this string is the chat message content.
                    String urlcontent = "/Public/game/" + mode + ".png" + "?type=" + type + "&gamecontent=" + gameid + "&id=" + id + "&url=" + url_shangchuan + "&time=" + touchTime + "";
                    // In challenge mode the message goes to the game's owner; in answer mode it
                    // goes to the recording's owner unless that is the current user.
                    if (isbutton) {
                        ChatMessage chatMessage = new ChatMessage();
                        chatMessage.setTo_uid(game_uid);
                        chatMessage.setTouid_logo(game_log);
                        chatMessage.setTouid_name(game_name);
                        chatMessage.setType(3);
                        chatMessage.setContent(urlcontent);
                        Messagemanager.getInstance().getMessageBinder().sendMessage(chatMessage);

                    } else {
                        try {
                            if (!games.getUid().equals(getUserInfo().getUid())) {
                                ChatMessage chatMessage = new ChatMessage();
                                chatMessage.setTo_uid(games.getUid());
                                chatMessage.setTouid_logo(games.getHead_img());
                                chatMessage.setTouid_name(games.getNack_name());
                                chatMessage.setType(3);
                                chatMessage.setContent(urlcontent);

                                Messagemanager.getInstance().getMessageBinder().sendMessage(chatMessage);
                            }
                        } catch (Exception e) {

                        }
                    }
                    // Finishes even if no message was sent or sending threw, since the catch above
                    // swallows the error.
                    SheQu_GameDetialsActivity.this.finish();
                    break;
                case 999:
                    iv_game_prise.setImageResource(R.mipmap.yizan);
                    break;
                case 0:
                    //计时
                    if (second < 59) {
                        second++;
                        if (second < 10) {
                            chat_game_time.setText("0" + minute + ":" + "0" + second);
                        } else {
                            chat_game_time.setText("0" + minute + ":" + second);
                        }
                    } else {
                        second = 0;
                        minute++;
                        if (second < 10) {
                            chat_game_time.setText("0" + minute + ":" + "0" + second);
                        } else {
                            chat_game_time.setText("0" + minute + ":" + second);
                        }

                        // After two minutes (120 ticks) recording stops on its own, but nothing is
                        // uploaded here; the label still reads "结束", so the next tap on the record
                        // button stops again and uploads.
                        if (minute == 2) {
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                            stoprecorder();
                        }
                    }
                    break;


            }
        }
    };
    /**
     * Set by method_getgame: true for a "next" fetch (mode 1), false for the initial load (mode
     * 2).
     */
    boolean isnext = false;

    /**
     * num 1 fetches a game of the current type from Global/game, and num 2 fetches the stored game
     * by sid and lid from Global/find_game; a different num sends only ucode.
     */
    private void method_getgame(final int num) {
        final Dialog dialog = DialogUtil.loadingDialog(SheQu_GameDetialsActivity.this, null,
                false);
        RequestParams params = new RequestParams();
        String url = "/api.php/Global/game";
        params.put("ucode", getCode());
        switch (num
                ) {
            case 1:
                params.add("type", type);
                url = "/api.php/Global/game";
                isnext = true;
                break;
            case 2:
                isnext = false;
                params.add("sid", gameid + "");
                params.add("lid", id + "");
                url = "/api.php/Global/find_game";
                break;
        }

        new MHandler(SheQu_GameDetialsActivity.this, url, params, false, null,
                null, true, false, new MHandler.DataCallBack() {
            @Override
            public void returnMessage(Message msg) {
                // The loading dialog closes on every response code, but only code 0 with non-empty
                // data is parsed.
                if (dialog != null) {
                    dialog.dismiss();
                }
                switch (msg.what) {
                    case 0:
                        String data = msg.getData().getString("data");
                        if (data != null && !data.equals("")) {
                            try {
                                // A parse failure or null result leaves the screen unchanged
                                // because message 100 is never sent; a failure inside the try can
                                // still leave game overwritten.
                                game = new Gson().fromJson(data, new TypeToken<Game>() {
                                }.getType());
                                if (game != null) {
                                    handler.sendEmptyMessage(100);
                                }
                            } catch (Exception e) {
                                e.getStackTrace();
                            }
                        }
                        break;

                }
            }
        });
    }

    /**
     * Uploads the recorded file with its game id and duration. On success it stores the returned
     * URL and id and triggers message 200.
     */
    private void upLoadFileAndSendSoud(String filePath) {
        final Dialog dialog_url = DialogUtil.loadingDialog(SheQu_GameDetialsActivity.this, null,
                false);

        RequestParams requestParams = new RequestParams();
        try {
            File uploadFile = new File(filePath);
            requestParams.put("ucode", getCode());
            requestParams.put("game_id", gameid);
            requestParams.put("phone", "android");
            requestParams.put("voice_time", touchTime);
            // put(String, File) throws FileNotFoundException when the file is missing; the catch
            // logs it and the request is still sent.
            requestParams.put("sound", uploadFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        new MHandler(SheQu_GameDetialsActivity.this, "https://www.appserver.example/api.php/Game/add_game", requestParams, false, null, null, true, true,
                new MHandler.DataCallBack() {
                    @Override
                    public void returnMessage(Message message) {

                        switch (message.what) {
                            case 0:

                                String data = message.getData().getString("data");
                                try {
                                    // The response wraps the URL and id in a nested "data" object.
                                    // A JSONException keeps the old values, yet message 200 still
                                    // sends.
                                    JSONObject jsonchild = new JSONObject(data);
                                    String str = jsonchild.getString("data");
                                    UrlAndId urlandid = new Gson().fromJson(str, new TypeToken<UrlAndId>() {
                                    }.getType());
                                    url_shangchuan = urlandid.getUrl();
                                    id = urlandid.getId();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    dialog_url.dismiss();
                                } catch (Exception e) {

                                }
                                handler.sendEmptyMessage(200);
                                break;
                            // Any non-zero code restores "开始" so the user can record and upload
                            // again.
                            default:
                                start_recoder.setText("开始");
                                try {
                                    dialog_url.dismiss();
                                } catch (Exception e) {

                                }
                                break;
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops an active recording, cancels the timer and releases the player so none of them
        // outlives the activity.
        if (mRecorder.isRecording()) {
            mRecorder.stop();
        }
        reset();
        MediaGameManager.release();

    }
}
