/*
 * Empty package-private marker interface that declares no members.
 */
package macromedia.jdbc.informixbase;

interface LobStreamMarker {
}
