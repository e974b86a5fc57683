/*
 * Feeds queued image download tasks to a pool of five worker threads and shuts itself down after
 * about two minutes with nothing to do. run() polls the shared ImageTaskQueue singleton and hands
 * each task to the pool; when the queue is empty it sleeps one second per poll. After more than
 * 120 empty polls in a row, it resets the state of taskKey's entry in the downloading map, stops
 * and broadcasts a UI update. Calling setStopped(true) from another thread ends the loop at its
 * next check and clears the queue's seen keys.
 */
package com.obrefen.service;

import android.content.Context;
import android.content.Intent;

import com.obrefen.WzmApplication;
import com.obrefen.bean.DownInfo;
import com.obrefen.util.AppConstants;
import com.obrefen.library.tools.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadDispatcher implements Runnable {
  private ImageTaskQueue taskQueue;
  private final int poolSize = 5;//线程数量
  private final int pollIntervalMs = 1000;// 队列轮询间隔
  /**
   * Volatile so that a setStopped call made on another thread is seen by the polling loop.
   */
  private volatile boolean stopped = false;
  private ExecutorService executor;
  /**
   * Counts consecutive empty polls; it goes back to 0 whenever a task is found, so only an
   * unbroken idle stretch can trigger the exit.
   */
  private int idleSeconds = 0;
  private String taskKey;

  public DownloadDispatcher(String taskKey) {
    taskQueue = ImageTaskQueue.getInstance();
    executor = Executors.newFixedThreadPool(poolSize, threadFactory);
    this.taskKey = taskKey;
  }

  @Override
  public void run() {
    while(!stopped) {
      ImageDownloadTask task = taskQueue.dequeue();
      if (task != null) {
        idleSeconds = 0;
        executor.execute(task);
      }
      else
      {
        try {
          Thread.sleep(pollIntervalMs);
          idleSeconds++;
          // With a 1000 ms interval this fires on the 121st empty poll in a row, roughly 121
          // seconds after the last task was taken.
          if (idleSeconds>120){
            DownInfo info = WzmApplication.getInstance().getDownloadingMap().get(String.valueOf(taskKey));
            if (info!=null){
              info.setState(0);
            }
            Logger.info("退出下载...");
            stopped=true;
            idleSeconds = 0;
            Intent intent = new Intent(AppConstants.ACTION_UPDATE_UI);
            Context appContext = WzmApplication.getInstance().getApplicationContext();
            appContext.sendBroadcast(intent);
          }
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    }
    if(stopped) {
      // The pool takes no new tasks after this, but tasks already handed to it still run to
      // completion.
      executor.shutdown();
    }
  }

  public void setStopped(boolean stopped) {
    if (stopped){
      ImageTaskQueue.getInstance().clearSeenKeys();
    }
    this.stopped = stopped;
  }

  public boolean isStopped() {
    return stopped;
  }

  /**
   * Static, so every dispatcher shares one counter and thread names keep counting up across
   * instances; workers run one step below normal priority.
   */
  private static final ThreadFactory threadFactory = new ThreadFactory() {
    private final AtomicInteger counter = new AtomicInteger(1);
    @Override
    public Thread newThread(Runnable runnable) {

      Thread thread = new Thread(runnable, "FinalHttp #" + counter.getAndIncrement());
      thread.setPriority(Thread.NORM_PRIORITY - 1);
      return thread;
    }
  };
}
