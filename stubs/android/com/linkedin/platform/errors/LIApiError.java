// Plain stand-in for the LinkedIn SDK sign-in service: the error an API request reports.
package com.linkedin.platform.errors;

public class LIApiError extends Exception {
}
