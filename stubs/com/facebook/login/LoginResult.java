// Stand-in for the Facebook SDK's LoginResult (sign-in): passed to onSuccess; the signed-in
// token is AccessToken.getCurrentAccessToken().
package com.facebook.login;

public class LoginResult {
}
