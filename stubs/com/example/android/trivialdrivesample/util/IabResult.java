// Replacement for the billing sample's IabResult: the store's response code of one billing step.
package com.example.android.trivialdrivesample.util;

public class IabResult {
    private final int response;

    public IabResult(int response) {
        this.response = response;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }
}
