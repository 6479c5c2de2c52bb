/*
 * Shows toasts for longer than the platform durations by re-showing the same Toast every 100 ms on
 * a background thread and cancelling it afterwards. A double-checked singleton is also offered,
 * though both display methods are static and need no instance.
 */
package com.brarerio.system.beans;

import android.content.Context;
import android.widget.Toast;

public class ToastLing {

    private static ToastLing toastLing;

    /**
     * 私有的无参构造方法
     * 同时可以避免通过反射进行实例化
     */
    private ToastLing() {
        if (toastLing != null) {
            throw new UnsupportedOperationException("cannot be instantiated");
        }
    }

    /**
     * 双重校验锁实现单例模式
     */
    public static ToastLing getInstance() {
        if(toastLing == null) {
            synchronized (ToastLing.class) {
                if(toastLing == null) {
                    toastLing = new ToastLing();
                }
            }
        }
        return toastLing;
    }


    /**
     * 可设置显示的时长
     * @param context
     * @param message
     * @param time
     */
    public static void showTime(Context context,CharSequence message, final int time){
        // The loop runs time + 1 passes with a 100 ms sleep each, so time = 15 keeps the toast up
        // for about 1.6 seconds before cancel(). An interrupted sleep does not advance the
        // counter, so that pass repeats.
        final Toast toast = Toast.makeText(context,message,Toast.LENGTH_SHORT);
        Thread toastThread = new Thread(new Runnable() {
            int first = 0;
            @Override
            public void run() {
                while (first <= time){
                    toast.show();
                    try {
                        Thread.sleep(100);
                        first++;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                toast.cancel();
            }
        });
        toastThread.start();
    }

    public static void showfail(Context context){
        final Toast toast = Toast.makeText(context,"网络异常",Toast.LENGTH_LONG);
        // Fixed count: 14 passes of 100 ms, about 1.4 seconds, before cancel().
        int time = 13;
        Thread toastThread = new Thread(new Runnable() {
            int first = 0;
            @Override
            public void run() {
                while (first <= time){
                    toast.show();
                    try {
                        Thread.sleep(100);
                        first++;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                toast.cancel();
            }
        });
        toastThread.start();
    }


}
