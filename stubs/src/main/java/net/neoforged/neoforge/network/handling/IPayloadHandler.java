// Stand-in for NeoForge's IPayloadHandler (not NeoForge's code): the code run when a payload arrives.
package net.neoforged.neoforge.network.handling;

public interface IPayloadHandler<T> {
    void handle(T payload, IPayloadContext context);
}
