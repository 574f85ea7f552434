/* Stand-in for the maker's platform library (ExitDelegate): asked to show the game's exit UI. */
package com.valdarix.common.pay;

public interface ExitDelegate {
    void showExit();
}
