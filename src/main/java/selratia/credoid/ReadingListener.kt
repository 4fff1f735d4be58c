package selratia.credoid

/**
 * Readers report through this; MainActivity keeps the type tag to choose the parser.
 */
interface ReadingListener {

    /**
     * Callback from readers when reading has been completed
     *
     * @param type one of predefined device types as strings
     * @param data bytes data being read from a device
     */
    fun onRead(type: String, data: ByteArray?)
}
