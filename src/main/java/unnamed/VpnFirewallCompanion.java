/*
 * Companion holder of VpnFirewallModule; the module keeps one instance and it carries no members.
 */
package unnamed;

public final class VpnFirewallCompanion {
}
