/*
 * Runs one discovery step for an NsdDiscoveryListener on the plugin's handler thread. Kinds 0, 1
 * and 2 finish with the collected addresses, kind 3 records that discovery has started, and any
 * other kind, such as the 4 posted on start failure, ends with an error message.
 */
package app.lamp;

/** Azioni della ricerca NSD eseguite sul thread del plugin, scelte da {@code kind}. */
public final class NsdTask implements Runnable {
    public final int kind;
    public final NsdDiscoveryListener owner;

    public NsdTask(NsdDiscoveryListener owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0 -> owner.stop(null);
            case 1 -> owner.stop(null);
            case 2 -> owner.stop(null);
            // Stopping discovery here covers a stop that ran before the start was confirmed, when
            // stop skipped stopServiceDiscovery.
            case 3 -> {
                owner.discoveryStarted = true;
                if (owner.finished) {
                    try {
                        owner.nsdManager.stopServiceDiscovery(owner);
                    } catch (Exception ignore) {}
                }
            }
            default -> owner.stop("Ricerca locale non disponibile. Usa l'indirizzo della lampada.");
        }
    }
}
