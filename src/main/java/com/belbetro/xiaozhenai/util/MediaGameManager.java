/*
 * Plays voice clips through one shared MediaPlayer, tying each clip to a view and its
 * AnimationDrawable. playSound creates the player on first use. Otherwise it lets resetplayandanin
 * pause, resume or switch clips, then sets the data source, prepares and starts. myview and
 * myanims track the view being played, and isPause records a pause for resume. release drops the
 * player, so the next playSound builds a new one.
 */
package com.belbetro.xiaozhenai.util;

import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;

import com.belbetro.xiaozhenai.R;

public class MediaGameManager {
	public static MediaPlayer mMediaPlayer;
	public static boolean isPause;
	
	public static int left_or_right=1;
	public static View myview;
	public static AnimationDrawable myanims;
	
	public static void playSound(final int leftOrRight,final AnimationDrawable anims,final View view,String filePath,MediaPlayer.OnCompletionListener onCompletionListener) {
		if (mMediaPlayer == null) {
			Logger.i("hudong", "mMediaPlayer==null");
			mMediaPlayer = new MediaPlayer();
			// The error listener is attached only when the player is created, so it keeps the
			// anims, view and side from that first call.
			mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					resetplayandanin(anims, view,leftOrRight);
					return false;
				}
			});
		}else{
			Logger.i("hudong", "mMediaPlayer!=null");
			resetplayandanin(anims, view,leftOrRight);
		}
		
		// On the first play, the tapped view becomes the tracked one.
		if(myview==null){
			Logger.i("hudong", "未播放");
			myview=view;
			myanims=anims;
		}
		
		try {
			//设置媒体类型
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			//播放监听
			mMediaPlayer.setOnCompletionListener(onCompletionListener);
			Logger.i("hudong", "filePath="+filePath);
			mMediaPlayer.setDataSource(filePath);
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		} catch (Exception e) {
			Logger.i("hudong", "播放异常");
			e.printStackTrace();
		}
	}
		
	/**
	 * Same view: pauses and stops both animations if the clip is playing, or restarts it if
	 * paused. New view: stops the old animation, restores the old view's yuyin3 background, tracks
	 * the new view and resets the player. No tracked view: records this one and resets. In every
	 * case it then saves the side.
	 */
	private static void resetplayandanin(final AnimationDrawable anims,final View view,final int leftOrRight) {
		if(myview==null){
			myview=view;
			myanims=anims;
			mMediaPlayer.reset();
		}else if(myview==view){
			Logger.i("hudong", "播放同一个音乐");
			if (mMediaPlayer.isPlaying()) {
				Logger.i("hudong", "暂停");
				mMediaPlayer.pause();
				isPause=true;
				myanims.stop();
				anims.stop();
			} else if(isPause){
				Logger.i("hudong", "开始");
				mMediaPlayer.start();
				isPause=false;
				anims.start();
			}
		}else{
			Logger.i("hudong", "播放不是同一个音乐");
			myanims.stop();
			if(left_or_right==1){
				myview.setBackgroundResource(R.drawable.yuyin3);
			}
			if(left_or_right==2){
				myview.setBackgroundResource(R.drawable.yuyin3);
			}
			myview=view;
			myanims=anims;
			mMediaPlayer.reset();
		}
		left_or_right=leftOrRight;
	}
	
	/**
	 * 暂停播放
	 */
	public static void pause() {
		// Sets isPause only when something was actually playing, so resume does nothing after a
		// pause with nothing playing.
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			isPause = true;
		}
	}


	/**
	 * 恢复播放
	 */
	public static void resume() {

		// Restarts only a clip that pause or resetplayandanin stopped.
		if (mMediaPlayer != null && isPause == true) {
			mMediaPlayer.start();
			isPause = false;
		}
	}


	/**
	 * 释放资源
	 */
	public static void release() {
		// After release, mMediaPlayer is null, so the next playSound creates a new player. myview
		// and isPause keep their values.
		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
}
