package com.bratetra.rx_lib;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

/**
 *
 * 定时器,定时任务的封装
 */

public class TimerUtil {

    /**
     * 延迟指定的时间后执行动作,时间单位是毫秒
     *
     * @param delayTime 延时的时间
     */
    public static Observable<Long> delay(Long delayTime) {
        // The scheduler passed here is the Android main thread.
        return Observable.timer(delayTime, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread());
    }


    /**
     * 倒计时(单位是秒)
     *
     * @param second 总共seconds秒，每一秒回调一次，小于0时按0处理
     * @return 每次回调剩余的秒数
     */
    public static Observable<Integer> countdown(final int second) {

        int seconds;
        // Negative input is clamped, so countdown(-5) behaves like countdown(0).
        if (second < 0) {
            seconds = 0;
        } else {
            seconds = second;
        }

        return Observable.interval(0L, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(Long aLong) {
                        // The tick count starts at 0, so with seconds 3 the values run 3, 2, 1, 0.
                        // That is seconds + 1 emissions, ending at zero.
                        return (int) (seconds - aLong);
                    }
                })
                .take(seconds + 1);
    }


}
