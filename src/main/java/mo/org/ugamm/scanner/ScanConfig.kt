package mo.org.ugamm.scanner

import java.io.Serializable

/**
 * How ScanActivity looks: the laser line's style and colour, the flashlight switch, the album
 * button (ScanActivity offers no album).
 */
class ScanConfig private constructor(
    val showAlbum: Boolean,
    val laserStyle: LaserStyle,
    val laserColor: String,
    val showFlashlight: Boolean,
) : Serializable {

    enum class LaserStyle {
        Line,
    }

    class Builder {
        private var showAlbum = false
        private var laserStyle = LaserStyle.Line
        private var laserColor = "#FF538ED1"
        private var showFlashlight = false

        fun setShowAlbum(show: Boolean) = apply { showAlbum = show }

        fun setLaserStyle(style: LaserStyle) = apply { laserStyle = style }

        fun setLaserColor(color: String) = apply { laserColor = color }

        fun setShowFlashlight(show: Boolean) = apply { showFlashlight = show }

        fun builder(): ScanConfig = ScanConfig(showAlbum, laserStyle, laserColor, showFlashlight)
    }
}
