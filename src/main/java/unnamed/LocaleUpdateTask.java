/*
 * Worker task that resets the owning handler's stored consumers after a locale change.
 */
package unnamed;

class LocaleUpdateTask implements Runnable {

    final UpdateActionHandler owner;

    LocaleUpdateTask(UpdateActionHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.store.resetConsumers();
    }
}
