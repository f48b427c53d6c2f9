// Working replacement for the JS bridge library (com.github.lzyzsd.jsbridge, not served): the
// answer channel of one bridge message.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
