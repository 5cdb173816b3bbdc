// Stand-in for FML's IModBusEvent (not FML's code): marks events that are posted on a mod bus.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
