package unnamed;

/**
 * The game keys held down.
 */
public class Input {
	public boolean left,right,up,down,fire;
}
