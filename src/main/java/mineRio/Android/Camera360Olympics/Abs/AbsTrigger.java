/*
 * Empty abstract base that binds TriggerInterface to an enum type parameter.
 */
package mineRio.Android.Camera360Olympics.Abs;

import mineRio.Android.Camera360Olympics.Interfaces.TriggerInterface;

public abstract class AbsTrigger<T extends Enum<?>> implements TriggerInterface<T>{	
}
