package unnamed;

public interface Transformer {
	Task transform(final Sample sample);
}
