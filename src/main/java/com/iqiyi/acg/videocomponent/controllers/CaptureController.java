/*
 * Handles screenshots of the playing video. startCapture asks the player's video view for a
 * picture, shows a fading flash on captureView and marks a capture as running. The picture comes
 * back through onCapturePicture, which clears that flag, requests storage permissions, saves the
 * bitmap on an IO thread and hands the file URI to the page if it implements CaptureCallback. A
 * 5-second animator clears the running flag if no picture arrives, so a silent player cannot block
 * later captures. The context is cast to Activity throughout, so this controller needs an Activity
 * context.
 */
package com.iqiyi.acg.videocomponent.controllers;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.annotation.Nullable;

import com.iqiyi.acg.runtime.baseutils.RxPermissions;
import com.iqiyi.acg.runtime.baseutils.BitmapFileUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.acg.videocomponent.iface.CaptureCallback;
import com.iqiyi.acg.videocomponent.iface.PlayerHost;
import com.iqiyi.video.qyplayersdk.player.listener.ICapturePictureListener;
import com.iqiyi.video.qyplayersdk.player.state.IState;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * @Des:截图的控制器
 */
public class CaptureController extends BaseController
    implements ICapturePictureListener {

  //截图的view
  View captureView;
  //截图状态
  boolean capturing = false;
  //截图文件的地址
  String capturePath;

  public CaptureController(Context context , PlayerHost playerHost , View captureView){
    super(context , playerHost);
    this.captureView = captureView;
    // Registering here routes the pictures captured by this player's video view to
    // onCapturePicture.
    playerHost.getVideoPlayer().getQYVideoView().setCapturePictureListener(this);
  }

  /**
   * Holder for a capture's size, file location, image bytes and time; width and height start at 0
   * and timestamp at -1.
   */
  public static class CaptureState {
    public int width = 0;
    public int height = 0;
    public String filePath;
    public String fileUrl;
    public byte[] imageData;
    public long timestamp = -1;
  }

  /***
   * 截图回调
   * @param bitmap 截到的图片
   */
  @Override
  public void onCapturePicture(final @Nullable Bitmap bitmap) {
    // The flag is cleared before saving, so a new capture may start while this one is still being
    // written.
    capturing = false;


    // The permission result comes from RxPermissions.b; the request runs on the main thread, and
    // the saving step moves to the IO thread.
    new RxPermissions((Activity)context).b("android.permission.READ_EXTERNAL_STORAGE" , "android.permission.WRITE_EXTERNAL_STORAGE").subscribeOn(
        AndroidSchedulers.mainThread()).observeOn(Schedulers.io()).flatMap(
        new Function<Boolean, ObservableSource<String>>() {
          @Override
          public ObservableSource<String> apply(Boolean aBoolean) throws Exception {
            // A denied permission becomes an error that onError turns into the permission toast;
            // any exception thrown while saving reaches the same toast.
            if (aBoolean) {
              //截图时截到的bitmap
              File file = BitmapFileUtils.saveBitmap(context , bitmap);
              if (file != null) {
                return Observable.just(file.getAbsolutePath());
              } else {
                // A failed save completes with no value, so the page gets no callback and no toast
                // appears.
                return Observable.empty();
              }
            } else {
              //权限申请失败
              return Observable.error(new Exception(""));
            }
          }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {

      @Override
      public void onSubscribe(Disposable d) {
        // The subscription is kept in the shared field so onError, onComplete and onDestroy can
        // dispose it; a newer capture overwrites it.
        disposable = d;
      }

      @Override
      public void onNext(String s) {
        // A result arriving after the Activity has started finishing is dropped.
        if (context == null || ((Activity)context).isFinishing()) {
          return;
        }
        //将截图路径回调给页面
        if (context instanceof CaptureCallback) {
          capturePath = "file:///" + s;
          ((CaptureCallback)context).onAction(8388608L , capturePath);
        }
      }

      @Override
      public void onError(Throwable e) {
        if (disposable != null){
          disposable.dispose();
          disposable = null;
        }

        // The toast asks the user to enable storage permission in the system settings.
        ToastUtils.showToast(context , "请到设置-应用-权限中开启存储权限");
      }

      @Override
      public void onComplete() {
        if (disposable != null){
          disposable.dispose();
          disposable = null;
        }
      }
    });
  }

  @Override
  public void onActivityCreate(Activity activity) {

  }

  @Override
  public void onResume(Activity activity) {
  }

  @Override
  public void onPause(Activity activity) {

  }

  @Override
  public void onStart(Activity activity) {

  }

  @Override
  public void onStop(Activity activity) {

  }

  Disposable disposable ;
  @Override
  public void onDestroy(Activity activity) {
    // The stored subscription is handed to RxUtils.dispose when the page is destroyed.
    RxUtils.dispose(disposable);
  }

  @Override
  public int getPriority() {
    return 0;
  }

  @Override
  void onConfigurationChanged(Configuration newConfig) {
  }

  AlphaAnimation fadeAnimation;

  void prepareFadeAnimation(){
    if (fadeAnimation == null){
      // Fades captureView from fully opaque to transparent over 250 ms; it is created once and
      // reused for every capture.
      fadeAnimation = new AlphaAnimation(1.0f, 0);
      fadeAnimation.setDuration(250);
      fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
          if (captureView != null) {
            captureView.clearAnimation();
            // The view is hidden once the fade ends and stays hidden until the next startCapture
            // shows it again.
            captureView.setVisibility(View.GONE);
          }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
      });
    }
  }

  ValueAnimator progressAnimator;

  void prepareProgressAnimator(){
    if (progressAnimator == null) {
      // Values run from 0 to 5000 over 5000 ms, so the value tracks elapsed milliseconds.
      progressAnimator = ValueAnimator.ofInt(0 , 5000);
      progressAnimator.setDuration(5000);
      progressAnimator.addListener(new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
          if (context == null || ((Activity)context).isFinishing()) {
            return;
          }
          // ValueAnimator also calls onAnimationEnd after cancel, so only a run that reached 5000
          // resets the flag; the cancel in startCapture before each restart leaves it set.
          Integer time = (Integer) progressAnimator.getAnimatedValue();
          if (time < 5000) {
            return;
          }
          if (capturing) {
            capturing = false;
          }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
      });
    }
  }

  /***
   * 开启截图，封装了逻辑
   */
  public void startCapture() {
    if (playerHost == null ||
        playerHost.getVideoPlayer() == null) {
      return;
    }
    IState
        currentState =
        playerHost.getVideoPlayer().getQYVideoView().getCurrentState();
    // Returns early when the player has no state or reports state type 8, leaving no flag set and
    // no animation started.
    if (currentState == null || currentState.getStateType() == 8) {
      return;
    }

    // One capture at a time: a second call waits until the picture arrives or the 5-second timer
    // clears the flag.
    if (capturing) {
      //already capturing. should wait for capture
      return;
    }

    if (playerHost != null &&
        playerHost.getVideoPlayer() != null &&
        playerHost.getVideoPlayer().getQYVideoView() != null) {
      //allow take a capture
      //避免无响应时，一直处于截图等待中
      capturing = true;
      //5s后动画结束时重置截图状态
      prepareProgressAnimator();
      // Cancelling first restarts the timer from 0, even if an earlier run is still going.
      progressAnimator.cancel();
      progressAnimator.start();

      //设置特效
      if (captureView != null) {
        prepareFadeAnimation();
        captureView.setVisibility(View.VISIBLE);
        captureView.startAnimation(fadeAnimation);
      }
      //调用播放器的截图
      playerHost.getVideoPlayer().getQYVideoView().capturePicture();
    }
  }

}
