/*
 * Package-private callback receiving an InitializationStatus once initialization completes.
 */
package app.velnera.update;

interface OnInitializationCompleteListener {
    public void onInitializationComplete(InitializationStatus initializationStatus);
}
