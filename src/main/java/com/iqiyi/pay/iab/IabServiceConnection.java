package com.iqiyi.pay.iab;

import android.content.ServiceConnection;

/**
 * ServiceConnection
 */
abstract class IabServiceConnection implements ServiceConnection {
}
