/* Stand-in for the Chartboost SDK enum LoggingLevel: only the constant this project uses. */
package com.chartboost.sdk;

public enum LoggingLevel {
    ALL
}
