/* Stand-in for the maker's common library (NewGDPRDelegate): the result of the GDPR dialog. */
package com.weltaria.common.managers;

public interface NewGDPRDelegate {
    void onComplete(int code, int requestCode, String msg);
}
