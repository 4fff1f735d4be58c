/*
 * Exposes the listener a wrapper delegates to, so unregistering that listener also removes its
 * wrappers.
 */
package fr.norvodor.sdk.power.api.notifier;

import fr.norvodor.sdk.power.api.PowerListener;

public interface IDecorator {
    PowerListener getListener();
}
