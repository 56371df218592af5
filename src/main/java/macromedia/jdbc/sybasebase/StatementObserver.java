package macromedia.jdbc.sybasebase;

/**
 * Observes the statements a connection runs; UpdatableCursor suspends it while it runs its own
 * statements. No member of it is used by the driver's code.
 */
public interface StatementObserver
{
}
