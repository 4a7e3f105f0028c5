package com.selvario.models.home

import kotlinx.serialization.Serializable

// Figures of a package on its sales page. Nothing reads its fields.
@Serializable
class PackageWiseData
