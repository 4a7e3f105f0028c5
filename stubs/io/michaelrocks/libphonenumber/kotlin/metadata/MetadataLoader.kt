// Stand-in for libphonenumber-kotlin (io.michaelrocks), which no registry serves for the JVM: the metadata
// loader is Google libphonenumber's own, reading the region data from its jar.
package io.michaelrocks.libphonenumber.kotlin.metadata

import com.google.i18n.phonenumbers.MetadataLoader
import com.google.i18n.phonenumbers.metadata.DefaultMetadataDependenciesProvider

fun defaultMetadataLoader(): MetadataLoader = DefaultMetadataDependenciesProvider.getInstance().metadataLoader
