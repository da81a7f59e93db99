/*
 * Single-method listener that reports an on or off state change.
 */
package callbacks;

public interface ToggleListener {
     void onToggle(boolean isOn);
}
