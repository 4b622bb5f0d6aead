/*
 * Companion holder of AuditModule; the module keeps one instance and it carries no members.
 */
package unnamed;

public final class AuditModuleCompanion {
}
