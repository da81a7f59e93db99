/*
 * Callback that receives a pair of strings for each entry through onEntry.
 */
package app.callback;

public interface PairCallback {
   public void onEntry(String first, String second);
}
