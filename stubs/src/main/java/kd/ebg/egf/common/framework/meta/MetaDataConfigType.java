// Stand-in for the receipt platform that loads this plug-in (not the platform itself).
package kd.ebg.egf.common.framework.meta;

public enum MetaDataConfigType {
    PGP_CONFIG("pgp_config");

    private final String name;

    MetaDataConfigType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
