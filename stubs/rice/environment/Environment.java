// Plain stand-in for the overlay library's environment: the small loopback overlay under stubs/rice
// needs no settings, so this only gives the callers their type.
package rice.environment;

public class Environment {
}
