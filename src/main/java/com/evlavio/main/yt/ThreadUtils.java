package com.evlavio.main.yt;

import com.evlavio.main.tb.Utils;

/**
 * The thread pool and main-thread helpers of the YouTui adapters: the ones of {@link Utils}.
 */
public class ThreadUtils extends Utils {
}
