package com.velreren.hcdndownloader;

/**
 * Stand-in for the HCDN engine's QSV file check callback (the engine is native, not rebuilt here):
 * the status of a check of src (2 passed, 3 / 4 failed with an error code).
 */
public interface ICubeCheckQSVCallBack {
    int OnCheckStatus(String src, int status, int errorCode);
}
