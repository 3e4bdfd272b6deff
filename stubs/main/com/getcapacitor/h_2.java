package com.getcapacitor;

// Stand-in for a callback known only by the minified name com.getcapacitor.h_2 (DispatchRunnable stores one).
public interface h_2 {
}
