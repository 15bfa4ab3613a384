// Plain stand-in for the LinkedIn SDK sign-in service: the error a failed sign-in reports.
package com.linkedin.platform.errors;

public class LIAuthError {
}
