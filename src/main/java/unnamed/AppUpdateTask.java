/*
 * Worker task that tells the owning handler's store that a package was updated; the package name
 * may be null.
 */
package unnamed;

class AppUpdateTask implements Runnable {

    private final String packageName;
    final UpdateActionHandler owner;

    public AppUpdateTask(UpdateActionHandler owner, String packageName) {
        this.owner = owner;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        owner.store.onConsumerUpdated(packageName);
    }
}
