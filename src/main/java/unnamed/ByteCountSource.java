/*
 * The pooled byte streams that go with a MemoryChunkPool in a kind-14 stream factory.
 */
package unnamed;

public class ByteCountSource {
}
