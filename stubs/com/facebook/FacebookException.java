// Stand-in for the Facebook SDK's FacebookException (sign-in): a failed sign-in.
package com.facebook;

public class FacebookException extends RuntimeException {
}
