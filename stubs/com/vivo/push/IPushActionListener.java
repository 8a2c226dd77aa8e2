// Stand-in for the Vivo push SDK's action listener for this build: told the state code of a push
// switch request (0 means done).
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
