// Stand-in for the Facebook SDK's FacebookCallback (sign-in): the outcome of a LoginButton click.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
